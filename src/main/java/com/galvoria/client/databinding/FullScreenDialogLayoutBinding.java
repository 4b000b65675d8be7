/*
 * Binds the full-screen dialog layout: a title, a scroller, an extra content frame, a bottom bar
 * and three buttons under a RelativeLayout root. inflate builds the tree and bind resolves six
 * children by id in order, throwing a NullPointerException with the resource name of the first one
 * not found. The main parent is not looked up but taken from the root. As a result, rootView and
 * fullScreenDialogMainParent refer to the same object, and getRoot returns that object too.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvoria.client.R;
import com.galvoria.client.ui.Views.BringgButton;
import com.galvoria.client.ui.Views.FontAwesomeTextView;
import com.galvoria.client.util.ui.custom_views.TranslatableTextView;

public final class FullScreenDialogLayoutBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final LinearLayout fullScreenDialogBottomBarContainer;

  /**
   * Same object as rootView. It is set from the root in bind rather than found by id, so it can
   * never cause a missing-view error.
   */
  @NonNull
  public final RelativeLayout fullScreenDialogMainParent;

  @NonNull
  public final Button fullScreenDialogNegativeButton;

  @NonNull
  public final FontAwesomeTextView fullScreenDialogPhoneButton;

  @NonNull
  public final BringgButton fullScreenDialogPositiveButton;

  @NonNull
  public final ScrollView fullScreenDialogScroller;

  @NonNull
  public final TranslatableTextView fullScreenDialogTitle;

  /**
   * This binding only exposes the frame and puts nothing into it.
   */
  @NonNull
  public final FrameLayout fullScreenExtraLayout;

  public FullScreenDialogLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout fullScreenDialogBottomBarContainer,
      @NonNull RelativeLayout fullScreenDialogMainParent,
      @NonNull Button fullScreenDialogNegativeButton,
      @NonNull FontAwesomeTextView fullScreenDialogPhoneButton,
      @NonNull BringgButton fullScreenDialogPositiveButton,
      @NonNull ScrollView fullScreenDialogScroller,
      @NonNull TranslatableTextView fullScreenDialogTitle,
      @NonNull FrameLayout fullScreenExtraLayout) {
    this.rootView = rootView;
    this.fullScreenDialogBottomBarContainer = fullScreenDialogBottomBarContainer;
    this.fullScreenDialogMainParent = fullScreenDialogMainParent;
    this.fullScreenDialogNegativeButton = fullScreenDialogNegativeButton;
    this.fullScreenDialogPhoneButton = fullScreenDialogPhoneButton;
    this.fullScreenDialogPositiveButton = fullScreenDialogPositiveButton;
    this.fullScreenDialogScroller = fullScreenDialogScroller;
    this.fullScreenDialogTitle = fullScreenDialogTitle;
    this.fullScreenExtraLayout = fullScreenExtraLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the same object as fullScreenDialogMainParent.
    return rootView;
  }

  @NonNull
  public static FullScreenDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FullScreenDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies only layout params; when attachToParent is true it must be non-null,
    // because addView is called on it.
    View root = inflater.inflate(R.layout.full_screen_dialog_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FullScreenDialogLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The bottom bar is checked first. The main parent, which comes next among the fields, needs
      // no lookup, so the next id checked is the negative button's.
      id = R.id.full_screen_dialog_bottom_bar_container;
      LinearLayout fullScreenDialogBottomBarContainer = ViewBindings.findChildViewById(rootView, id);
      if (fullScreenDialogBottomBarContainer == null) {
        break missingId;
      }

      // The main parent is the root view itself
      RelativeLayout fullScreenDialogMainParent = (RelativeLayout) rootView;

      // From here on, each lookup overwrites id before searching, so a break always reports the id
      // of the view just tried.
      id = R.id.full_screen_dialog_negative_button;
      Button fullScreenDialogNegativeButton = ViewBindings.findChildViewById(rootView, id);
      if (fullScreenDialogNegativeButton == null) {
        break missingId;
      }

      id = R.id.full_screen_dialog_phone_button;
      FontAwesomeTextView fullScreenDialogPhoneButton = ViewBindings.findChildViewById(rootView, id);
      if (fullScreenDialogPhoneButton == null) {
        break missingId;
      }

      id = R.id.full_screen_dialog_positive_button;
      BringgButton fullScreenDialogPositiveButton = ViewBindings.findChildViewById(rootView, id);
      if (fullScreenDialogPositiveButton == null) {
        break missingId;
      }

      id = R.id.full_screen_dialog_scroller;
      ScrollView fullScreenDialogScroller = ViewBindings.findChildViewById(rootView, id);
      if (fullScreenDialogScroller == null) {
        break missingId;
      }

      id = R.id.full_screen_dialog_title;
      TranslatableTextView fullScreenDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (fullScreenDialogTitle == null) {
        break missingId;
      }

      id = R.id.full_screen_extra_layout;
      FrameLayout fullScreenExtraLayout = ViewBindings.findChildViewById(rootView, id);
      if (fullScreenExtraLayout == null) {
        break missingId;
      }

      // The root was already cast when it was taken as the main parent, so a root that is not a
      // RelativeLayout fails before any later lookup. Here it is passed both as rootView and as
      // the main parent.
      return new FullScreenDialogLayoutBinding((RelativeLayout) rootView,
          fullScreenDialogBottomBarContainer, fullScreenDialogMainParent,
          fullScreenDialogNegativeButton, fullScreenDialogPhoneButton,
          fullScreenDialogPositiveButton, fullScreenDialogScroller, fullScreenDialogTitle,
          fullScreenExtraLayout);
    }
    // For example, if full_screen_dialog_scroller is absent, the bottom bar and the three buttons
    // have passed and id holds R.id.full_screen_dialog_scroller. The message then ends with
    // id/full_screen_dialog_scroller, and the title and extra layout are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
