/*
 * Collects the views of the list_item_returnable_inventory_item layout into one holder with ten
 * final fields: the ConstraintLayout root, five TextView-typed children, an EditText, a
 * LinearLayout and a SelectionGroupView. inflate creates the layout and passes its root to bind.
 * bind resolves eight children in declaration order and reuses the root for inventoryMainLayout. A
 * binding exists only if every lookup succeeded; otherwise bind throws a NullPointerException
 * naming the first missing id.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvoria.client.R;
import com.galvoria.client.ui.Views.BringgTextView;
import com.galvoria.client.util.ui.custom_views.SelectionGroupView;

public final class ListItemReturnableInventoryItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final EditText etQuantity;

  @NonNull
  public final TextView inventoryId;

  @NonNull
  public final TextView inventoryItemSubtitle;

  @NonNull
  public final TextView inventoryItemTitle;

  /**
   * Same object as rootView. bind assigns the cast root rather than searching by id, so there is
   * no missing-id check for this field.
   */
  @NonNull
  public final ConstraintLayout inventoryMainLayout;

  @NonNull
  public final BringgTextView inventoryNestedItemsAmount;

  @NonNull
  public final TextView inventoryQuantityValue;

  @NonNull
  public final LinearLayout llDeliveredQuantity;

  @NonNull
  public final SelectionGroupView quantityChooser;

  public ListItemReturnableInventoryItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText etQuantity, @NonNull TextView inventoryId,
      @NonNull TextView inventoryItemSubtitle, @NonNull TextView inventoryItemTitle,
      @NonNull ConstraintLayout inventoryMainLayout,
      @NonNull BringgTextView inventoryNestedItemsAmount, @NonNull TextView inventoryQuantityValue,
      @NonNull LinearLayout llDeliveredQuantity, @NonNull SelectionGroupView quantityChooser) {
    this.rootView = rootView;
    this.etQuantity = etQuantity;
    this.inventoryId = inventoryId;
    this.inventoryItemSubtitle = inventoryItemSubtitle;
    this.inventoryItemTitle = inventoryItemTitle;
    this.inventoryMainLayout = inventoryMainLayout;
    this.inventoryNestedItemsAmount = inventoryNestedItemsAmount;
    this.inventoryQuantityValue = inventoryQuantityValue;
    this.llDeliveredQuantity = llDeliveredQuantity;
    this.quantityChooser = quantityChooser;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates detached, with no parent to supply layout parameters.
   */
  @NonNull
  public static ListItemReturnableInventoryItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater's attach flag is always false so that the view handed to bind is the layout root.
   * With attachToParent true, parent must be non-null because addView is called on it.
   */
  @NonNull
  public static ListItemReturnableInventoryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_item_returnable_inventory_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemReturnableInventoryItemBinding bind(@NonNull View rootView) {
    // Holds the id of the current lookup; after a break it is the id reported in the exception.
    int id;
    // Each step assigns id, looks the view up beneath the root and breaks on null. For example,
    // with et_quantity and inventory_id found but inventory_item_subtitle absent, the third check
    // breaks and the message names inventory_item_subtitle; the title and later views are never
    // looked up.
    missingId: {
      id = R.id.et_quantity;
      // The result type is inferred from the variable. A view with this id but of another class
      // therefore fails with ClassCastException, not the missing-id error.
      EditText etQuantity = ViewBindings.findChildViewById(rootView, id);
      if (etQuantity == null) {
        break missingId;
      }

      id = R.id.inventory_id;
      TextView inventoryId = ViewBindings.findChildViewById(rootView, id);
      if (inventoryId == null) {
        break missingId;
      }

      id = R.id.inventory_item_subtitle;
      TextView inventoryItemSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (inventoryItemSubtitle == null) {
        break missingId;
      }

      id = R.id.inventory_item_title;
      TextView inventoryItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (inventoryItemTitle == null) {
        break missingId;
      }

      // This cast sits between lookups in field order. It cannot fail on null, but a root that is
      // not a ConstraintLayout throws ClassCastException here, before the remaining lookups run.
      ConstraintLayout inventoryMainLayout = (ConstraintLayout) rootView;

      id = R.id.inventory_nested_items_amount;
      BringgTextView inventoryNestedItemsAmount = ViewBindings.findChildViewById(rootView, id);
      if (inventoryNestedItemsAmount == null) {
        break missingId;
      }

      id = R.id.inventory_quantity_value;
      TextView inventoryQuantityValue = ViewBindings.findChildViewById(rootView, id);
      if (inventoryQuantityValue == null) {
        break missingId;
      }

      id = R.id.ll_delivered_quantity;
      LinearLayout llDeliveredQuantity = ViewBindings.findChildViewById(rootView, id);
      if (llDeliveredQuantity == null) {
        break missingId;
      }

      id = R.id.quantity_chooser;
      SelectionGroupView quantityChooser = ViewBindings.findChildViewById(rootView, id);
      if (quantityChooser == null) {
        break missingId;
      }

      return new ListItemReturnableInventoryItemBinding((ConstraintLayout) rootView, etQuantity,
          inventoryId, inventoryItemSubtitle, inventoryItemTitle, inventoryMainLayout,
          inventoryNestedItemsAmount, inventoryQuantityValue, llDeliveredQuantity, quantityChooser);
    }
    // Converts the id to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
