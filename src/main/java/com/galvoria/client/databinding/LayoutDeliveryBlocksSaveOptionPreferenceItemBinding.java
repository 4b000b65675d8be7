/*
 * Gives typed access to a list-item layout made of a LinearLayout root and one
 * TranslatableTextView label. Inflation and binding are separate steps: inflate creates the tree
 * and bind checks that the label id exists before building the binding.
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

public final class LayoutDeliveryBlocksSaveOptionPreferenceItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TranslatableTextView deliveryBlockOptionLabel;

  public LayoutDeliveryBlocksSaveOptionPreferenceItemBinding(@NonNull LinearLayout rootView,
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
  public static LayoutDeliveryBlocksSaveOptionPreferenceItemBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates with no container, so the caller must add the returned root to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDeliveryBlocksSaveOptionPreferenceItemBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is handled by addView rather than by the inflater, so the root is added once
    // and parent must be non-null when it is true.
    View root = inflater.inflate(R.layout.layout_delivery_blocks_save_option_preference_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDeliveryBlocksSaveOptionPreferenceItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.delivery_block_option_label;
      // A null here means the label id is absent from the tree, which the labelled block turns
      // into an exception.
      TranslatableTextView deliveryBlockOptionLabel = ViewBindings.findChildViewById(rootView, id);
      if (deliveryBlockOptionLabel == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new LayoutDeliveryBlocksSaveOptionPreferenceItemBinding((LinearLayout) rootView,
          deliveryBlockOptionLabel);
    }
    // Resolves the label's id to its resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
