/*
 * Gives typed access to one row of the user_interaction_multi_selection_dialog_item layout: a
 * LinearLayout root that contains an action text view and a bottom divider. The one-argument
 * inflate passes a null parent to the three-argument inflate, which inflates the row and calls
 * bind. bind finds both children by ID and returns the binding, or throws naming the first missing
 * ID.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;
import com.galvoria.client.R;

/**
 * A view binding class for the layout file named "user_interaction_multi_selection_dialog_item".
 */
public final class UserInteractionMultiSelectionDialogItemBinding implements ViewBinding {
  /**
   * The same LinearLayout as userInteractionActionButtonLayout.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final View userInteractionActionBottomDivider;

  @NonNull
  public final MaterialTextView userInteractionActionButton;

  @NonNull
  public final LinearLayout userInteractionActionButtonLayout;

  public UserInteractionMultiSelectionDialogItemBinding(@NonNull LinearLayout rootView,
      @NonNull View userInteractionActionBottomDivider,
      @NonNull MaterialTextView userInteractionActionButton,
      @NonNull LinearLayout userInteractionActionButtonLayout) {
    this.rootView = rootView;
    this.userInteractionActionBottomDivider = userInteractionActionBottomDivider;
    this.userInteractionActionButton = userInteractionActionButton;
    this.userInteractionActionButtonLayout = userInteractionActionButtonLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserInteractionMultiSelectionDialogItemBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When the row goes into a list, passing the list as parent with attachToParent false gives the
   * row layout params for that container without adding it; true requires a non-null parent.
   */
  @NonNull
  public static UserInteractionMultiSelectionDialogItemBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.user_interaction_multi_selection_dialog_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserInteractionMultiSelectionDialogItemBinding bind(@NonNull View rootView) {
    int id;
    // id holds the ID being searched at each step, so a break reports the exact missing view; the
    // divider is checked before the button.
    missingId: {
      id = R.id.user_interaction_action_bottom_divider;
      View userInteractionActionBottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (userInteractionActionBottomDivider == null) {
        break missingId;
      }

      id = R.id.user_interaction_action_button;
      MaterialTextView userInteractionActionButton = ViewBindings.findChildViewById(rootView, id);
      if (userInteractionActionButton == null) {
        break missingId;
      }

      // The row root doubles as the button layout field, with no lookup, so a root of another type
      // throws ClassCastException here.
      LinearLayout userInteractionActionButtonLayout = (LinearLayout) rootView;

      return new UserInteractionMultiSelectionDialogItemBinding((LinearLayout) rootView,
          userInteractionActionBottomDivider, userInteractionActionButton,
          userInteractionActionButtonLayout);
    }
    // Example: if only the action button is missing, id holds R.id.user_interaction_action_button,
    // and its resource name follows the fixed prefix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
