/*
 * Gives typed access to an inventory layout: a ConstraintLayout root holding an edit control, an
 * InventoryListView, a PricingLayout and a title. Either inflate overload builds the tree and
 * passes it to bind. bind looks the four children up in a fixed order and stops at the first
 * absent one, so a binding exists only when all four were found.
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
import com.galvoria.client.ui.fragments.waypoint.inventory.InventoryListView;
import com.galvoria.client.ui.fragments.waypoint.pricing.PricingLayout;
import com.galvoria.client.util.ui.custom_views.TranslatableTextView;

public final class LayoutFastInventoryListBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final FontAwesomeTextView inventoryEditButton;

  @NonNull
  public final InventoryListView listInventoryItems;

  @NonNull
  public final PricingLayout pricingLayout;

  @NonNull
  public final TranslatableTextView title;

  public LayoutFastInventoryListBinding(@NonNull ConstraintLayout rootView,
      @NonNull FontAwesomeTextView inventoryEditButton,
      @NonNull InventoryListView listInventoryItems, @NonNull PricingLayout pricingLayout,
      @NonNull TranslatableTextView title) {
    this.rootView = rootView;
    this.inventoryEditButton = inventoryEditButton;
    this.listInventoryItems = listInventoryItems;
    this.pricingLayout = pricingLayout;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFastInventoryListBinding inflate(@NonNull LayoutInflater inflater) {
    // No container is supplied, so the caller must attach the returned root and the root's layout_
    // attributes give no layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFastInventoryListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach the root; addView does it afterwards when requested, which
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.layout_fast_inventory_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFastInventoryListBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Lookup order is edit button, list, pricing layout, title; for example, if the list and title
    // are both absent, the message names list_inventory_items because the loop leaves at the first
    // failure.
    missingId: {
      id = R.id.inventory_edit_button;
      FontAwesomeTextView inventoryEditButton = ViewBindings.findChildViewById(rootView, id);
      if (inventoryEditButton == null) {
        break missingId;
      }

      id = R.id.list_inventory_items;
      InventoryListView listInventoryItems = ViewBindings.findChildViewById(rootView, id);
      if (listInventoryItems == null) {
        break missingId;
      }

      id = R.id.pricing_layout;
      // A view with this id but not of type PricingLayout causes ClassCastException on assignment
      // rather than a missing-view error.
      PricingLayout pricingLayout = ViewBindings.findChildViewById(rootView, id);
      if (pricingLayout == null) {
        break missingId;
      }

      id = R.id.title;
      // The title id is a generic name, so the lookup takes the first view with that id under the
      // root.
      TranslatableTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Requires a ConstraintLayout root, or the cast throws ClassCastException.
      return new LayoutFastInventoryListBinding((ConstraintLayout) rootView, inventoryEditButton,
          listInventoryItems, pricingLayout, title);
    }
    // The last id assigned is the one that failed, and getResourceName gives its readable name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
