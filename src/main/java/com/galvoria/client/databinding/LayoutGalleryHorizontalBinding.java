/*
 * Binds the horizontal gallery layout, a FrameLayout root holding a RecyclerView and a
 * TranslatableTextView, to typed fields. Callers either call inflate, which builds the view tree
 * and passes it to bind, or call bind on a tree inflated elsewhere. Both paths run the same ID
 * lookups, so a layout missing either child fails the same way.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvoria.client.R;
import com.galvoria.client.util.ui.custom_views.TranslatableTextView;

public final class LayoutGalleryHorizontalBinding implements ViewBinding {
  @NonNull
  public final FrameLayout galleryRoot;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TranslatableTextView tvNumImageSelected;

  public LayoutGalleryHorizontalBinding(@NonNull FrameLayout galleryRoot,
      @NonNull RecyclerView recyclerView, @NonNull TranslatableTextView tvNumImageSelected) {
    this.galleryRoot = galleryRoot;
    this.recyclerView = recyclerView;
    this.tvNumImageSelected = tvNumImageSelected;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return galleryRoot;
  }

  @NonNull
  public static LayoutGalleryHorizontalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutGalleryHorizontalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build the root's layout parameters from it;
    // attaching is done separately below, and a true attachToParent with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.layout_gallery_horizontal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutGalleryHorizontalBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block with id still holding the ID just tried,
    // so the exception names the first missing view. For example, if recycler_view is found but
    // tv_num_image_selected is not, the message ends with the full resource name of
    // tv_num_image_selected.
    missingId: {
      id = R.id.recycler_view;
      RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tv_num_image_selected;
      TranslatableTextView tvNumImageSelected =
          (TranslatableTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvNumImageSelected == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so a top-level element that is not a FrameLayout
      // throws ClassCastException here instead of the missing-view error.
      return new LayoutGalleryHorizontalBinding((FrameLayout) rootView, recyclerView,
          tvNumImageSelected);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
