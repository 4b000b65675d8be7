/*
 * Gives typed access to an image tile's picture, its card container and its unselect control. The
 * one-argument inflate forwards with no parent. The three-argument inflate inflates without
 * attaching, adds the root to the parent when asked, then hands it to bind. bind resolves the
 * three children in a fixed order and fails fast on the first absent one.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvoria.client.R;
import com.galvoria.client.ui.Views.FontAwesomeTextView;

public final class ItemFormImageBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ImageView img;

  @NonNull
  public final CardView imgContainer;

  @NonNull
  public final FontAwesomeTextView imgUnselect;

  public ItemFormImageBinding(@NonNull FrameLayout rootView, @NonNull ImageView img,
      @NonNull CardView imgContainer, @NonNull FontAwesomeTextView imgUnselect) {
    this.rootView = rootView;
    this.img = img;
    this.imgContainer = imgContainer;
    this.imgUnselect = imgUnselect;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFormImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFormImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching, so the returned view is the inflated root
    // that bind casts, not the parent.
    View root = inflater.inflate(R.layout.item_form_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFormImageBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which the error below reports.
    int id;
    missingId: {
      // Each step sets id before its lookup, so after a break id holds the first view not found.
      // For example, if img and img_container exist but img_unselect does not, the message names
      // img_unselect.
      id = R.id.img;
      ImageView img = ViewBindings.findChildViewById(rootView, id);
      if (img == null) {
        break missingId;
      }

      id = R.id.img_container;
      CardView imgContainer = ViewBindings.findChildViewById(rootView, id);
      if (imgContainer == null) {
        break missingId;
      }

      id = R.id.img_unselect;
      FontAwesomeTextView imgUnselect = ViewBindings.findChildViewById(rootView, id);
      if (imgUnselect == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the layout's root is not a FrameLayout, separate
      // from the missing-view error.
      return new ItemFormImageBinding((FrameLayout) rootView, img, imgContainer, imgUnselect);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
