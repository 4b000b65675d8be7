/*
 * Binds the activity_edit_way_point layout, whose root holds two included sub-layouts, and exposes
 * each of them as its own binding. bind finds the edit details include first and the toolbar
 * second, and wraps each with the matching binding's bind. If either is not found, it throws and
 * names the first missing id.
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

public final class ActivityEditWayPointBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final EditOrderDetailsBinding editDetailsLayout;

  @NonNull
  public final LayoutActionBarBinding toolbar;

  public ActivityEditWayPointBinding(@NonNull LinearLayout rootView,
      @NonNull EditOrderDetailsBinding editDetailsLayout, @NonNull LayoutActionBarBinding toolbar) {
    this.rootView = rootView;
    this.editDetailsLayout = editDetailsLayout;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEditWayPointBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditWayPointBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching and then calling addView keeps parent-derived layout params
    // while leaving attachment to the caller; attachToParent must be false when parent is null.
    View root = inflater.inflate(R.layout.activity_edit_way_point, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEditWayPointBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Order matters for reporting: if both includes are missing, the error names
      // edit_details_layout because it is checked first.
      id = R.id.edit_details_layout;
      View editDetailsLayout = ViewBindings.findChildViewById(rootView, id);
      if (editDetailsLayout == null) {
        break missingId;
      }
      EditOrderDetailsBinding binding_editDetailsLayout = EditOrderDetailsBinding.bind(editDetailsLayout);

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      LayoutActionBarBinding binding_toolbar = LayoutActionBarBinding.bind(toolbar);

      // The root is cast, not looked up, so the layout's root must be a LinearLayout.
      return new ActivityEditWayPointBinding((LinearLayout) rootView, binding_editDetailsLayout,
          binding_toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
