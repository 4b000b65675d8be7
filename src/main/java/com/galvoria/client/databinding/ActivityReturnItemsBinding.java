/*
 * Binds the activity_return_items layout, exposing a FrameLayout and a toolbar sub-layout wrapped
 * in LayoutActionBarBinding. inflate builds the tree and delegates to bind. bind finds both ids in
 * order, wraps the toolbar view and constructs the binding, or throws a NullPointerException
 * naming the first missing id.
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

import com.galvoria.client.R;

public final class ActivityReturnItemsBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Looked up under the id frame_layout; the binding only hands it out and adds no content to it.
   */
  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final LayoutActionBarBinding toolbarLayout;

  public ActivityReturnItemsBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout frameLayout, @NonNull LayoutActionBarBinding toolbarLayout) {
    this.rootView = rootView;
    this.frameLayout = frameLayout;
    this.toolbarLayout = toolbarLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityReturnItemsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityReturnItemsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_return_items, parent, false);
    // Added after inflation with attaching off, so the binding's root is the layout root, not
    // parent; attachToParent true needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityReturnItemsBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.frame_layout;
      FrameLayout frameLayout = ViewBindings.findChildViewById(rootView, id);
      if (frameLayout == null) {
        break missingId;
      }

      id = R.id.toolbar_layout;
      View toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }
      // The found view is passed to the nested binding, so callers use toolbarLayout's fields
      // instead of the raw view.
      LayoutActionBarBinding binding_toolbarLayout = LayoutActionBarBinding.bind(toolbarLayout);

      return new ActivityReturnItemsBinding((LinearLayout) rootView, frameLayout,
          binding_toolbarLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
