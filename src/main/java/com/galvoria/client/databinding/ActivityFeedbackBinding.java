/*
 * Binds the activity_feedback layout and exposes the feedback text field and the toolbar as typed
 * references. bind looks each one up under the root by id, text field first. It either returns the
 * binding or throws a NullPointerException naming the id that was missing.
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

import com.galvoria.client.R;
import com.galvoria.client.ui.Views.BringgToolbar;
import com.galvoria.client.util.ui.custom_views.AppFontEditText;

public final class ActivityFeedbackBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final AppFontEditText textFeedback;

  /**
   * This is the toolbar view itself rather than a binding of an included layout.
   */
  @NonNull
  public final BringgToolbar toolbar;

  public ActivityFeedbackBinding(@NonNull LinearLayout rootView,
      @NonNull AppFontEditText textFeedback, @NonNull BringgToolbar toolbar) {
    this.rootView = rootView;
    this.textFeedback = textFeedback;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_feedback, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFeedbackBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.text_feedback;
      AppFontEditText textFeedback = ViewBindings.findChildViewById(rootView, id);
      if (textFeedback == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // findChildViewById is generic, so its result is cast to the declared type at this
      // assignment; a view of another class under R.id.toolbar would fail with a
      // ClassCastException.
      BringgToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ActivityFeedbackBinding((LinearLayout) rootView, textFeedback, toolbar);
    }
    // Only a break reaches this line, so id here is the first of the two ids that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
