/*
 * Binds the inventory row layout without a price: a name, a comment and total, remaining and
 * rejected quantities inside a root ConstraintLayout. inflate creates the layout and hands it to
 * bind. bind finds the five required text views in order, stops at the first one that is absent
 * and throws with its resource name, and otherwise returns a holder of final fields. rootView and
 * root are the same object, and the lookup order matches the with-price variant minus tv_price.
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

public final class ListItemInventoryWithoutPriceBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TranslatableTextView inventoryComment;

  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final TranslatableTextView tvName;

  @NonNull
  public final TranslatableTextView tvRejectedQuantity;

  @NonNull
  public final TranslatableTextView tvRemainingQuantity;

  @NonNull
  public final TranslatableTextView tvTotalQuantity;

  public ListItemInventoryWithoutPriceBinding(@NonNull ConstraintLayout rootView,
      @NonNull TranslatableTextView inventoryComment, @NonNull ConstraintLayout root,
      @NonNull TranslatableTextView tvName, @NonNull TranslatableTextView tvRejectedQuantity,
      @NonNull TranslatableTextView tvRemainingQuantity,
      @NonNull TranslatableTextView tvTotalQuantity) {
    this.rootView = rootView;
    this.inventoryComment = inventoryComment;
    this.root = root;
    this.tvName = tvName;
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
  public static ListItemInventoryWithoutPriceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemInventoryWithoutPriceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when present, only supplies layout parameters at this step. It is added to only
    // when attachToParent is true, which therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.list_item_inventory_without_price, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemInventoryWithoutPriceBinding bind(@NonNull View rootView) {
    // The id of the last looked-up view is kept so a missing one can be reported.
    int id;
    missingId: {
      // The first absent view ends the block, so when both inventory_comment and tv_name are
      // missing, only inventory_comment is reported.
      id = R.id.inventory_comment;
      TranslatableTextView inventoryComment = ViewBindings.findChildViewById(rootView, id);
      if (inventoryComment == null) {
        break missingId;
      }

      // No lookup is needed because the root is this container; a root of another type fails the
      // cast with ClassCastException instead of producing the missing-view message.
      ConstraintLayout root = (ConstraintLayout) rootView;

      id = R.id.tv_name;
      TranslatableTextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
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

      // Reached only when all five lookups returned views, so every field of the holder is
      // non-null, as annotated.
      return new ListItemInventoryWithoutPriceBinding((ConstraintLayout) rootView, inventoryComment,
          root, tvName, tvRejectedQuantity, tvRemainingQuantity, tvTotalQuantity);
    }
    // id names the view whose lookup broke out of the block; getResourceName converts it into the
    // readable name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
