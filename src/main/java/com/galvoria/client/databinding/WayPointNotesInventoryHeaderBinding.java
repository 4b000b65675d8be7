/*
 * Gives typed access to a ConstraintLayout root holding a FontAwesomeTextView edit button and an
 * InventoryPricingLayout list. bind finds the two children in order, throwing with the first
 * missing id's name, and casts the root only once both are present. The inflate overloads inflate
 * the layout and delegate to bind, so both entry points enforce the same requirements.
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
import com.galvoria.client.ui.Views.FontAwesomeTextView;
import com.galvoria.client.ui.fragments.InventoryPricingLayout;

public final class WayPointNotesInventoryHeaderBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final FontAwesomeTextView inventoryEditButton;

  @NonNull
  public final InventoryPricingLayout inventoryList;

  public WayPointNotesInventoryHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull FontAwesomeTextView inventoryEditButton,
      @NonNull InventoryPricingLayout inventoryList) {
    this.rootView = rootView;
    this.inventoryEditButton = inventoryEditButton;
    this.inventoryList = inventoryList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WayPointNotesInventoryHeaderBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks out of this block to the shared error path, with id left at the id that
    // failed.
    missingId: {
      id = R.id.inventory_edit_button;
      // inventory_edit_button is looked up first, so a layout missing both children reports only
      // this id.
      FontAwesomeTextView inventoryEditButton = ViewBindings.findChildViewById(rootView, id);
      if (inventoryEditButton == null) {
        break missingId;
      }

      id = R.id.inventory_list;
      // If the view with id inventory_list is not an InventoryPricingLayout, this assignment
      // throws ClassCastException rather than the missing-id error.
      InventoryPricingLayout inventoryList = ViewBindings.findChildViewById(rootView, id);
      if (inventoryList == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout after both lookups succeed.
      return new WayPointNotesInventoryHeaderBinding((ConstraintLayout) rootView,
          inventoryEditButton, inventoryList);
    }
    // Example: if inventory_list is missing, id equals R.id.inventory_list and the message names
    // package:id/inventory_list.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static WayPointNotesInventoryHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WayPointNotesInventoryHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false returns the ConstraintLayout itself for bind; the manual attach below
    // requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.way_point_notes_inventory_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
