/*
 * Binds the list_item_return_item_summary_item_no_price layout: five child views and the
 * ConstraintLayout root are looked up once and kept in final fields. Compared with
 * ListItemReturnItemSummaryItemBinding, it has inventorySummaryQuantity where that class has the
 * price view, and it has only guideline2. Both inflate overloads end in bind, which checks each
 * child in declaration order and throws on the first absent id. Any binding it returns therefore
 * has no null fields.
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

public final class ListItemReturnItemSummaryItemNoPriceBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Guideline guideline2;

  @NonNull
  public final TextView inventorySummaryComment;

  @NonNull
  public final TextView inventorySummaryQuantity;

  @NonNull
  public final TextView inventorySummaryRejectedQuantity;

  @NonNull
  public final TextView inventorySummaryTitle;

  public ListItemReturnItemSummaryItemNoPriceBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline guideline2, @NonNull TextView inventorySummaryComment,
      @NonNull TextView inventorySummaryQuantity,
      @NonNull TextView inventorySummaryRejectedQuantity, @NonNull TextView inventorySummaryTitle) {
    this.rootView = rootView;
    this.guideline2 = guideline2;
    this.inventorySummaryComment = inventorySummaryComment;
    this.inventorySummaryQuantity = inventorySummaryQuantity;
    this.inventorySummaryRejectedQuantity = inventorySummaryRejectedQuantity;
    this.inventorySummaryTitle = inventorySummaryTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Same as calling the three-argument overload with a null parent and no attachment.
   */
  @NonNull
  public static ListItemReturnItemSummaryItemNoPriceBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * bind is always handed the new layout root, because the inflater's attach flag stays false and
   * so it returns that root rather than the parent. parent must be non-null when attachToParent is
   * true.
   */
  @NonNull
  public static ListItemReturnItemSummaryItemNoPriceBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_item_return_item_summary_item_no_price, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemReturnItemSummaryItemNoPriceBinding bind(@NonNull View rootView) {
    // Assigned before each lookup so the failure path knows which view was missing.
    int id;
    // break jumps past the constructor call straight to the error. For example, a layout that
    // lacks inventory_summary_comment fails after guideline2 succeeds, with id equal to
    // R.id.inventory_summary_comment.
    missingId: {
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

      id = R.id.inventory_summary_quantity;
      TextView inventorySummaryQuantity = ViewBindings.findChildViewById(rootView, id);
      if (inventorySummaryQuantity == null) {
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

      // The root is cast, not looked up; a root of another type fails with ClassCastException.
      return new ListItemReturnItemSummaryItemNoPriceBinding((ConstraintLayout) rootView,
          guideline2, inventorySummaryComment, inventorySummaryQuantity,
          inventorySummaryRejectedQuantity, inventorySummaryTitle);
    }
    // Turns the id into its package:type/name form so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
