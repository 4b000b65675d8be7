/*
 * Binds the inventory pricing layout, a ConstraintLayout root holding a RecyclerView, a
 * PricingLayout and a TranslatableTextView, to typed fields. inflate builds the tree and hands it
 * to bind, and bind can also be called on an existing tree. bind looks the children up by ID in a
 * fixed order and either returns a complete binding or throws.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvoria.client.R;
import com.galvoria.client.ui.fragments.waypoint.pricing.PricingLayout;
import com.galvoria.client.util.ui.custom_views.TranslatableTextView;

public final class LayoutInventoryPricingBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout inventoryPricingRoot;

  @NonNull
  public final RecyclerView listInventoryItems;

  @NonNull
  public final PricingLayout pricingLayout;

  @NonNull
  public final TranslatableTextView title;

  /**
   * Plain assignment with no checks; a binding built here directly skips the lookups bind
   * performs.
   */
  public LayoutInventoryPricingBinding(@NonNull ConstraintLayout inventoryPricingRoot,
      @NonNull RecyclerView listInventoryItems, @NonNull PricingLayout pricingLayout,
      @NonNull TranslatableTextView title) {
    this.inventoryPricingRoot = inventoryPricingRoot;
    this.listInventoryItems = listInventoryItems;
    this.pricingLayout = pricingLayout;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return inventoryPricingRoot;
  }

  @NonNull
  public static LayoutInventoryPricingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutInventoryPricingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching lets the root take layout parameters from it;
    // attachToParent true then adds the root, which needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_inventory_pricing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutInventoryPricingBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order list_inventory_items, pricing_layout, title, and the first null
    // breaks out with id set to that ID. For example, if pricing_layout and title are both absent,
    // only pricing_layout is reported, because title is never tried.
    missingId: {
      id = R.id.list_inventory_items;
      RecyclerView listInventoryItems = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (listInventoryItems == null) {
        break missingId;
      }

      id = R.id.pricing_layout;
      PricingLayout pricingLayout = (PricingLayout) ViewBindings.findChildViewById(rootView, id);
      if (pricingLayout == null) {
        break missingId;
      }

      id = R.id.title;
      TranslatableTextView title =
          (TranslatableTextView) ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root is cast without a lookup, so a layout whose top-level element is not a
      // ConstraintLayout fails here with ClassCastException.
      return new LayoutInventoryPricingBinding((ConstraintLayout) rootView, listInventoryItems,
          pricingLayout, title);
    }
    // Turns the integer ID left by the break into its full resource name, so the message shows a
    // readable name instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
