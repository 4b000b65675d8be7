/*
 * Binds a notification-bar layout with a RelativeLayout root, a TranslatableTextView used as a
 * cancel control and a TextSwitcher for the message text. inflate creates the tree and defers to
 * bind, which requires both children and reports the first one missing by resource name.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvoria.client.R;
import com.galvoria.client.util.ui.custom_views.TranslatableTextView;

public final class LayoutEndShiftRetryBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TranslatableTextView endShiftNotificationBarCancelButton;

  @NonNull
  public final TextSwitcher endShiftNotificationBarText;

  public LayoutEndShiftRetryBinding(@NonNull RelativeLayout rootView,
      @NonNull TranslatableTextView endShiftNotificationBarCancelButton,
      @NonNull TextSwitcher endShiftNotificationBarText) {
    this.rootView = rootView;
    this.endShiftNotificationBarCancelButton = endShiftNotificationBarCancelButton;
    this.endShiftNotificationBarText = endShiftNotificationBarText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutEndShiftRetryBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no container layout params applied to the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutEndShiftRetryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to addView so the root is added at most once; it needs a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_end_shift_retry, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutEndShiftRetryBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // The cancel view is checked first, so if both are missing the error names
    // end_shift_notification_bar_cancel_button.
    missingId: {
      id = R.id.end_shift_notification_bar_cancel_button;
      TranslatableTextView endShiftNotificationBarCancelButton = ViewBindings.findChildViewById(rootView, id);
      if (endShiftNotificationBarCancelButton == null) {
        break missingId;
      }

      id = R.id.end_shift_notification_bar_text;
      // findChildViewById returns the view typed by assignment, so a view with this id of another
      // class fails with ClassCastException, not with the missing-view error.
      TextSwitcher endShiftNotificationBarText = ViewBindings.findChildViewById(rootView, id);
      if (endShiftNotificationBarText == null) {
        break missingId;
      }

      // The root must be a RelativeLayout or the cast throws ClassCastException.
      return new LayoutEndShiftRetryBinding((RelativeLayout) rootView,
          endShiftNotificationBarCancelButton, endShiftNotificationBarText);
    }
    // Converts the failing id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
