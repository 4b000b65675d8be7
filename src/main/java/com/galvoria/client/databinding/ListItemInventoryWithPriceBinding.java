/*
 * Binds the inventory row layout that shows a price alongside a name, a comment and total,
 * remaining and rejected quantities. inflate creates the layout and passes it to bind. bind finds
 * the six required text views in order and builds a holder, or throws naming the first view it
 * could not find. The root ConstraintLayout is exposed twice, as rootView and as root, and both
 * refer to the same object. Compared with the without-price row binding, the only extra view is
 * tvPrice.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvoria.client.R;
import com.galvoria.client.util.ui.custom_views.TranslatableTextView;

public final class ListItemInventoryWithPriceBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TranslatableTextView inventoryComment;

  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final TranslatableTextView tvName;

  @NonNull
  public final TranslatableTextView tvPrice;

  @NonNull
  public final TranslatableTextView tvRejectedQuantity;

  @NonNull
  public final TranslatableTextView tvRemainingQuantity;

  @NonNull
  public final TranslatableTextView tvTotalQuantity;

  public ListItemInventoryWithPriceBinding(@NonNull ConstraintLayout rootView,
      @NonNull TranslatableTextView inventoryComment, @NonNull ConstraintLayout root,
      @NonNull TranslatableTextView tvName, @NonNull TranslatableTextView tvPrice,
      @NonNull TranslatableTextView tvRejectedQuantity,
      @NonNull TranslatableTextView tvRemainingQuantity,
      @NonNull TranslatableTextView tvTotalQuantity) {
    this.rootView = rootView;
    this.inventoryComment = inventoryComment;
    this.root = root;
    this.tvName = tvName;
    this.tvPrice = tvPrice;
    this.tvRejectedQuantity = tvRejectedQuantity;
    this.tvRemainingQuantity = tvRemainingQuantity;
    this.tvTotalQuantity = tvTotalQuantity;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemInventoryWithPriceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemInventoryWithPriceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false lets the parent supply layout parameters without attaching. Attachment follows
    // only on request and then requires a non-null parent.
    View root = inflater.inflate(R.layout.list_item_inventory_with_price, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemInventoryWithPriceBinding bind(@NonNull View rootView) {
    // The id of the last looked-up view is kept so a missing one can be reported.
    int id;
    missingId: {
      // Lookups run in this fixed order; the first null one ends the block, so later views are
      // never searched for.
      id = R.id.inventory_comment;
      TranslatableTextView inventoryComment = ViewBindings.findChildViewById(rootView, id);
      if (inventoryComment == null) {
        break missingId;
      }

      // The root is cast after inventoryComment is checked, so a root that is not a
      // ConstraintLayout and also has no comment view reports the missing comment rather than
      // failing the cast.
      ConstraintLayout root = (ConstraintLayout) rootView;

      id = R.id.tv_name;
      TranslatableTextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // tvPrice is the one view this layout needs beyond the without-price variant; a layout
      // lacking it fails here with its name in the message.
      id = R.id.tv_price;
      TranslatableTextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.tv_rejected_quantity;
      TranslatableTextView tvRejectedQuantity = ViewBindings.findChildViewById(rootView, id);
      if (tvRejectedQuantity == null) {
        break missingId;
      }

      id = R.id.tv_remaining_quantity;
      TranslatableTextView tvRemainingQuantity = ViewBindings.findChildViewById(rootView, id);
      if (tvRemainingQuantity == null) {
        break missingId;
      }

      id = R.id.tv_total_quantity;
      TranslatableTextView tvTotalQuantity = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalQuantity == null) {
        break missingId;
      }

      return new ListItemInventoryWithPriceBinding((ConstraintLayout) rootView, inventoryComment,
          root, tvName, tvPrice, tvRejectedQuantity, tvRemainingQuantity, tvTotalQuantity);
    }
    // id still holds the lookup that broke out of the block, for example tv_price when only that
    // view is absent. getResourceName expands it for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
