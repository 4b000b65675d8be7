/*
 * Gives typed access to a LinearLayout root holding a RecyclerView and a BringgTextView title.
 * bind looks up the two children in a fixed order and stops at the first missing one, naming it in
 * the exception. The inflate overloads build the layout and route its root through the same bind
 * checks.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvoria.client.R;
import com.galvoria.client.ui.Views.BringgTextView;

public final class ViewFormImagesBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final BringgTextView tvTitle;

  @NonNull
  public final LinearLayout viewFormChild;

  public ViewFormImagesBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView recyclerView,
      @NonNull BringgTextView tvTitle, @NonNull LinearLayout viewFormChild) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.tvTitle = tvTitle;
    this.viewFormChild = viewFormChild;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewFormImagesBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run recycler_view first, then tv_title; a layout missing both reports only
    // recycler_view, because the first null breaks out immediately.
    missingId: {
      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tv_title;
      BringgTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // viewFormChild is not a separate child but the root itself, so it and rootView are the same
      // LinearLayout.
      LinearLayout viewFormChild = (LinearLayout) rootView;

      return new ViewFormImagesBinding((LinearLayout) rootView, recyclerView, tvTitle,
          viewFormChild);
    }
    // Example: if tv_title is absent, id still equals R.id.tv_title, and the message ends with the
    // package-qualified name such as package:id/tv_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ViewFormImagesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewFormImagesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The manual addView after inflating with false keeps root as the inflated layout rather than
    // parent; it requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.view_form_images, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
