/*
 * Wraps an inflated list_item_return_item_summary_item layout in an object with one final field
 * per required child, plus the ConstraintLayout root. Callers either inflate through the
 * overloads, which delegate to bind, or pass an existing view straight to bind. bind resolves six
 * children in a fixed order. The first one missing stops the search and raises a
 * NullPointerException carrying that view's resource name, so a returned instance has every field
 * set.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvoria.client.R;

public final class ListItemReturnItemSummaryItemBinding implements ViewBinding {
  /**
   * Top-level view of the layout, returned by getRoot.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Guideline guideline1;

  @NonNull
  public final Guideline guideline2;

  @NonNull
  public final TextView inventorySummaryComment;

  @NonNull
  public final TextView inventorySummaryPrice;

  @NonNull
  public final TextView inventorySummaryRejectedQuantity;

  @NonNull
  public final TextView inventorySummaryTitle;

  public ListItemReturnItemSummaryItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline guideline1, @NonNull Guideline guideline2,
      @NonNull TextView inventorySummaryComment, @NonNull TextView inventorySummaryPrice,
      @NonNull TextView inventorySummaryRejectedQuantity, @NonNull TextView inventorySummaryTitle) {
    this.rootView = rootView;
    this.guideline1 = guideline1;
    this.guideline2 = guideline2;
    this.inventorySummaryComment = inventorySummaryComment;
    this.inventorySummaryPrice = inventorySummaryPrice;
    this.inventorySummaryRejectedQuantity = inventorySummaryRejectedQuantity;
    this.inventorySummaryTitle = inventorySummaryTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout parameters from a container and is left
   * detached.
   */
  @NonNull
  public static ListItemReturnItemSummaryItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation never attaches here, so bind always receives the layout's own root rather than the
   * parent. If attachment is asked for, addView does it afterwards, and a true attachToParent with
   * a null parent throws on that call.
   */
  @NonNull
  public static ListItemReturnItemSummaryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_item_return_item_summary_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemReturnItemSummaryItemBinding bind(@NonNull View rootView) {
    // Tracks the id under lookup; it is read only on the failure path after the block.
    int id;
    // The order of checks decides which id is reported when several are absent. With both
    // inventory_summary_price and inventory_summary_title missing, the block is left at price, so
    // only price appears in the message.
    missingId: {
      id = R.id.guideline1;
      Guideline guideline1 = ViewBindings.findChildViewById(rootView, id);
      if (guideline1 == null) {
        break missingId;
      }

      id = R.id.guideline2;
      Guideline guideline2 = ViewBindings.findChildViewById(rootView, id);
      if (guideline2 == null) {
        break missingId;
      }

      id = R.id.inventory_summary_comment;
      TextView inventorySummaryComment = ViewBindings.findChildViewById(rootView, id);
      if (inventorySummaryComment == null) {
        break missingId;
      }

      id = R.id.inventory_summary_price;
      TextView inventorySummaryPrice = ViewBindings.findChildViewById(rootView, id);
      if (inventorySummaryPrice == null) {
        break missingId;
      }

      id = R.id.inventory_summary_rejected_quantity;
      TextView inventorySummaryRejectedQuantity = ViewBindings.findChildViewById(rootView, id);
      if (inventorySummaryRejectedQuantity == null) {
        break missingId;
      }

      id = R.id.inventory_summary_title;
      TextView inventorySummaryTitle = ViewBindings.findChildViewById(rootView, id);
      if (inventorySummaryTitle == null) {
        break missingId;
      }

      // Reached only when all six lookups succeeded. The cast requires the layout root to be a
      // ConstraintLayout; otherwise a ClassCastException is thrown here.
      return new ListItemReturnItemSummaryItemBinding((ConstraintLayout) rootView, guideline1,
          guideline2, inventorySummaryComment, inventorySummaryPrice,
          inventorySummaryRejectedQuantity, inventorySummaryTitle);
    }
    // Resolves the numeric id to its resource name for the message. The thrown type is
    // NullPointerException even though the cause is a missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
