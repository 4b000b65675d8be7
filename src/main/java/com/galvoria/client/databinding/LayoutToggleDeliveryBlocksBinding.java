/*
 * Binds a LinearLayout holding three translatable text views for the accepted, all and available
 * block choices. inflate creates the tree and bind resolves the three text views in a fixed order.
 * It returns a binding only when all three exist and throws naming the first missing id otherwise.
 * The constructor takes views already found, so building a binding directly bypasses those checks.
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

public final class LayoutToggleDeliveryBlocksBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TranslatableTextView tvBlockAccepted;

  @NonNull
  public final TranslatableTextView tvBlockAll;

  @NonNull
  public final TranslatableTextView tvBlockAvailable;

  public LayoutToggleDeliveryBlocksBinding(@NonNull LinearLayout rootView,
      @NonNull TranslatableTextView tvBlockAccepted, @NonNull TranslatableTextView tvBlockAll,
      @NonNull TranslatableTextView tvBlockAvailable) {
    this.rootView = rootView;
    this.tvBlockAccepted = tvBlockAccepted;
    this.tvBlockAll = tvBlockAll;
    this.tvBlockAvailable = tvBlockAvailable;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutToggleDeliveryBlocksBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutToggleDeliveryBlocksBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only informs layout params. Attaching is done by addView so the inflated root,
    // not the parent, reaches bind.
    View root = inflater.inflate(R.layout.layout_toggle_delivery_blocks, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutToggleDeliveryBlocksBinding bind(@NonNull View rootView) {
    // Each failed lookup breaks out with the id of the first missing view.
    int id;
    // The order is accepted, all, available. With only tv_block_available missing, the first two
    // are found and the third assignment leaves id as R.id.tv_block_available.
    missingId: {
      id = R.id.tv_block_accepted;
      TranslatableTextView tvBlockAccepted = ViewBindings.findChildViewById(rootView, id);
      if (tvBlockAccepted == null) {
        break missingId;
      }

      id = R.id.tv_block_all;
      TranslatableTextView tvBlockAll = ViewBindings.findChildViewById(rootView, id);
      if (tvBlockAll == null) {
        break missingId;
      }

      id = R.id.tv_block_available;
      TranslatableTextView tvBlockAvailable = ViewBindings.findChildViewById(rootView, id);
      if (tvBlockAvailable == null) {
        break missingId;
      }

      return new LayoutToggleDeliveryBlocksBinding((LinearLayout) rootView, tvBlockAccepted,
          tvBlockAll, tvBlockAvailable);
    }
    // getResourceName resolves the numeric id to its name, so the failure points at the view in
    // the layout resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
