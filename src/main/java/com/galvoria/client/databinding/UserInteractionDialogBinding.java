/*
 * Gives typed access to the views of the user_interaction_dialog layout: a FrameLayout root
 * holding a LinearLayout, an icon, a title, content text and two action text views. The
 * one-argument inflate calls the three-argument inflate, which inflates the layout and passes its
 * root to bind. bind looks up each required child by ID and builds the binding through the
 * constructor, or throws as soon as one child is absent. The instance holds only references to
 * views that belong to the inflated hierarchy.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;
import com.galvoria.client.R;
import com.galvoria.client.ui.Views.FontAwesomeTextView;

/**
 * A view binding class for the layout file named "user_interaction_dialog".
 */
public final class UserInteractionDialogBinding implements ViewBinding {
  /**
   * Same object as userInteractionDialogRoot; getRoot returns it.
   */
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final LinearLayout mainLayout;

  @NonNull
  public final MaterialTextView userInteractionContent;

  @NonNull
  public final FrameLayout userInteractionDialogRoot;

  @NonNull
  public final MaterialTextView userInteractionFirstActionButton;

  @NonNull
  public final FontAwesomeTextView userInteractionIcon;

  @NonNull
  public final MaterialTextView userInteractionSecondActionButton;

  @NonNull
  public final MaterialTextView userInteractionTitle;

  /**
   * Stores the references without checks; bind is the path that ensures each argument was actually
   * found.
   */
  public UserInteractionDialogBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout mainLayout, @NonNull MaterialTextView userInteractionContent,
      @NonNull FrameLayout userInteractionDialogRoot,
      @NonNull MaterialTextView userInteractionFirstActionButton,
      @NonNull FontAwesomeTextView userInteractionIcon,
      @NonNull MaterialTextView userInteractionSecondActionButton,
      @NonNull MaterialTextView userInteractionTitle) {
    this.rootView = rootView;
    this.mainLayout = mainLayout;
    this.userInteractionContent = userInteractionContent;
    this.userInteractionDialogRoot = userInteractionDialogRoot;
    this.userInteractionFirstActionButton = userInteractionFirstActionButton;
    this.userInteractionIcon = userInteractionIcon;
    this.userInteractionSecondActionButton = userInteractionSecondActionButton;
    this.userInteractionTitle = userInteractionTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserInteractionDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the inflater has no parent from which to build the root's layout params, and
    // nothing is attached, so the caller must add getRoot to a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserInteractionDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false builds layout params suited to the parent but still returns the
    // inflated root, which bind needs, rather than the parent. With attachToParent true the parent
    // must be non-null, or addView throws.
    View root = inflater.inflate(R.layout.user_interaction_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserInteractionDialogBinding bind(@NonNull View rootView) {
    int id;
    // Each step writes its ID to id before searching, so a break leaves id naming exactly the
    // missing view. The first missing view ends the search, and later views are not checked.
    missingId: {
      id = R.id.main_layout;
      LinearLayout mainLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainLayout == null) {
        break missingId;
      }

      id = R.id.user_interaction_content;
      MaterialTextView userInteractionContent = ViewBindings.findChildViewById(rootView, id);
      if (userInteractionContent == null) {
        break missingId;
      }

      // The dialog root field is the root itself, taken by cast with no lookup; a root of another
      // type throws ClassCastException rather than the missing-view error.
      FrameLayout userInteractionDialogRoot = (FrameLayout) rootView;

      id = R.id.user_interaction_first_action_button;
      MaterialTextView userInteractionFirstActionButton = ViewBindings.findChildViewById(rootView, id);
      if (userInteractionFirstActionButton == null) {
        break missingId;
      }

      id = R.id.user_interaction_icon;
      FontAwesomeTextView userInteractionIcon = ViewBindings.findChildViewById(rootView, id);
      if (userInteractionIcon == null) {
        break missingId;
      }

      id = R.id.user_interaction_second_action_button;
      MaterialTextView userInteractionSecondActionButton = ViewBindings.findChildViewById(rootView, id);
      if (userInteractionSecondActionButton == null) {
        break missingId;
      }

      id = R.id.user_interaction_title;
      MaterialTextView userInteractionTitle = ViewBindings.findChildViewById(rootView, id);
      if (userInteractionTitle == null) {
        break missingId;
      }

      return new UserInteractionDialogBinding((FrameLayout) rootView, mainLayout,
          userInteractionContent, userInteractionDialogRoot, userInteractionFirstActionButton,
          userInteractionIcon, userInteractionSecondActionButton, userInteractionTitle);
    }
    // Reached only through a break. Example: if user_interaction_icon is absent, id still holds
    // R.id.user_interaction_icon, and the message is the fixed prefix followed by that ID's full
    // name in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
