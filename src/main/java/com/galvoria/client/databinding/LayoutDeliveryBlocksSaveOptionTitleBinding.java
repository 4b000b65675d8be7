/*
 * Exposes a title layout with a LinearLayout root and a single TranslatableTextView under the same
 * id as the option item layout, so each layout resolves its own copy of that id. inflate produces
 * the tree and bind validates and wraps it.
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
import com.galvoria.client.util.ui.custom_views.TranslatableTextView;

public final class LayoutDeliveryBlocksSaveOptionTitleBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TranslatableTextView deliveryBlockOptionLabel;

  public LayoutDeliveryBlocksSaveOptionTitleBinding(@NonNull LinearLayout rootView,
      @NonNull TranslatableTextView deliveryBlockOptionLabel) {
    this.rootView = rootView;
    this.deliveryBlockOptionLabel = deliveryBlockOptionLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDeliveryBlocksSaveOptionTitleBinding inflate(
      @NonNull LayoutInflater inflater) {
    // No parent is given, so no layout params come from a container and the view is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDeliveryBlocksSaveOptionTitleBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached and attaches through addView, which needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.layout_delivery_blocks_save_option_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDeliveryBlocksSaveOptionTitleBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.delivery_block_option_label;
      // The only required child; if it is missing the block is left and an exception is thrown.
      TranslatableTextView deliveryBlockOptionLabel = ViewBindings.findChildViewById(rootView, id);
      if (deliveryBlockOptionLabel == null) {
        break missingId;
      }

      // The root must be a LinearLayout or the cast throws ClassCastException.
      return new LayoutDeliveryBlocksSaveOptionTitleBinding((LinearLayout) rootView,
          deliveryBlockOptionLabel);
    }
    // The numeric id is turned into a readable resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
