/*
 * Binds the inventory package row layout, whose root is a ConstraintLayout holding title,
 * subtitle, quantity, nested-amount and ready-to-deliver text views. inflate builds the layout and
 * forwards it to bind. bind looks up each of the five child views in a fixed order, stops at the
 * first one that is absent and throws with its resource name. Only when all five are found does it
 * return a holder whose final fields keep those views.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvoria.client.R;
import com.galvoria.client.util.ui.custom_views.TranslatableTextView;

public final class ListItemInventoryPackageBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView inventoryNestedItemsAmount;

  @NonNull
  public final TextView inventoryQuantityValue;

  @NonNull
  public final TranslatableTextView inventoryReadyToDeliverText;

  @NonNull
  public final TextView inventorySubtitle;

  @NonNull
  public final TextView inventoryTitle;

  public ListItemInventoryPackageBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView inventoryNestedItemsAmount, @NonNull TextView inventoryQuantityValue,
      @NonNull TranslatableTextView inventoryReadyToDeliverText,
      @NonNull TextView inventorySubtitle, @NonNull TextView inventoryTitle) {
    this.rootView = rootView;
    this.inventoryNestedItemsAmount = inventoryNestedItemsAmount;
    this.inventoryQuantityValue = inventoryQuantityValue;
    this.inventoryReadyToDeliverText = inventoryReadyToDeliverText;
    this.inventorySubtitle = inventorySubtitle;
    this.inventoryTitle = inventoryTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemInventoryPackageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemInventoryPackageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, only shapes the layout parameters here. The view is added to it
    // afterwards only when attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.list_item_inventory_package, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemInventoryPackageBinding bind(@NonNull View rootView) {
    // The id of the last looked-up view is kept so a missing one can be reported.
    int id;
    missingId: {
      // Lookups run in this order, so if both the quantity and title views are absent, the message
      // names inventory_quantity_value, the earlier one.
      id = R.id.inventory_nested_items_amount;
      TextView inventoryNestedItemsAmount = ViewBindings.findChildViewById(rootView, id);
      if (inventoryNestedItemsAmount == null) {
        break missingId;
      }

      id = R.id.inventory_quantity_value;
      TextView inventoryQuantityValue = ViewBindings.findChildViewById(rootView, id);
      if (inventoryQuantityValue == null) {
        break missingId;
      }

      id = R.id.inventory_ready_to_deliver_text;
      // The result type comes from the assignment, so a view with this id that is not a
      // TranslatableTextView fails with ClassCastException rather than being reported as missing.
      TranslatableTextView inventoryReadyToDeliverText = ViewBindings.findChildViewById(rootView, id);
      if (inventoryReadyToDeliverText == null) {
        break missingId;
      }

      id = R.id.inventory_subtitle;
      TextView inventorySubtitle = ViewBindings.findChildViewById(rootView, id);
      if (inventorySubtitle == null) {
        break missingId;
      }

      id = R.id.inventory_title;
      TextView inventoryTitle = ViewBindings.findChildViewById(rootView, id);
      if (inventoryTitle == null) {
        break missingId;
      }

      // The root cast happens only after every lookup has succeeded, so a root that is not a
      // ConstraintLayout fails here with ClassCastException.
      return new ListItemInventoryPackageBinding((ConstraintLayout) rootView,
          inventoryNestedItemsAmount, inventoryQuantityValue, inventoryReadyToDeliverText,
          inventorySubtitle, inventoryTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
