/*
 * Wraps one inflated card layout so callers reach its twelve named child views as typed final
 * fields instead of repeated lookups. Both inflate overloads turn the layout resource into a view
 * tree and hand its root to bind. bind can also be given a root that was inflated earlier. bind
 * resolves every child by ID, casts the root to MaterialCardView and builds the instance. If any
 * ID is absent it throws before an object exists, so an instance built by bind never holds a null
 * field, and it keeps no other state.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;
import com.galvoria.client.R;
import com.galvoria.client.ui.Views.FontAwesomeTextView;

/**
 * @noinspection all
 */
public final class ListItemFloatingInventorySelectionBinding implements ViewBinding {
  /**
   * The layout's top-level card. bind casts the root it is given to this type, so passing a root
   * of any other view class fails with ClassCastException.
   */
  @NonNull
  public final MaterialCardView rootView;

  @NonNull
  public final LinearLayout floatingInventoryContentContainer;

  @NonNull
  public final TextView floatingInventoryDimensions;

  @NonNull
  public final FontAwesomeTextView floatingInventoryDimensionsIcon;

  @NonNull
  public final AppCompatImageView floatingInventoryImage;

  @NonNull
  public final ConstraintLayout floatingInventoryItemInfoContainer;

  @NonNull
  public final MaterialTextView floatingInventoryItemIsOwned;

  @NonNull
  public final TextView floatingInventoryItemSku;

  @NonNull
  public final TextView floatingInventoryPrice;

  @NonNull
  public final FontAwesomeTextView floatingInventoryPriceIcon;

  @NonNull
  public final TextView floatingInventoryTitle;

  @NonNull
  public final TextView floatingInventoryWeight;

  @NonNull
  public final FontAwesomeTextView floatingInventoryWeightIcon;

  /**
   * Only stores references and checks nothing, so a caller that builds an instance directly
   * instead of through bind must itself keep the non-null contract the annotations state.
   */
  public ListItemFloatingInventorySelectionBinding(@NonNull MaterialCardView rootView,
      @NonNull LinearLayout floatingInventoryContentContainer,
      @NonNull TextView floatingInventoryDimensions,
      @NonNull FontAwesomeTextView floatingInventoryDimensionsIcon,
      @NonNull AppCompatImageView floatingInventoryImage,
      @NonNull ConstraintLayout floatingInventoryItemInfoContainer,
      @NonNull MaterialTextView floatingInventoryItemIsOwned,
      @NonNull TextView floatingInventoryItemSku, @NonNull TextView floatingInventoryPrice,
      @NonNull FontAwesomeTextView floatingInventoryPriceIcon,
      @NonNull TextView floatingInventoryTitle, @NonNull TextView floatingInventoryWeight,
      @NonNull FontAwesomeTextView floatingInventoryWeightIcon) {
    this.rootView = rootView;
    this.floatingInventoryContentContainer = floatingInventoryContentContainer;
    this.floatingInventoryDimensions = floatingInventoryDimensions;
    this.floatingInventoryDimensionsIcon = floatingInventoryDimensionsIcon;
    this.floatingInventoryImage = floatingInventoryImage;
    this.floatingInventoryItemInfoContainer = floatingInventoryItemInfoContainer;
    this.floatingInventoryItemIsOwned = floatingInventoryItemIsOwned;
    this.floatingInventoryItemSku = floatingInventoryItemSku;
    this.floatingInventoryPrice = floatingInventoryPrice;
    this.floatingInventoryPriceIcon = floatingInventoryPriceIcon;
    this.floatingInventoryTitle = floatingInventoryTitle;
    this.floatingInventoryWeight = floatingInventoryWeight;
    this.floatingInventoryWeightIcon = floatingInventoryWeightIcon;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout_ attributes get no LayoutParams generated from a
   * parent; use the three-argument form when the target container is known.
   */
  @NonNull
  public static ListItemFloatingInventorySelectionBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemFloatingInventorySelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. Any parent only supplies LayoutParams for the root, and
    // attaching happens in the next step, so bind still receives the card itself rather than the
    // parent that inflate returns when it attaches.
    View root = inflater.inflate(R.layout.list_item_floating_inventory_selection, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemFloatingInventorySelectionBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress, so after a break it still names the view that was
    // not found.
    int id;
    // Each break leaves this labelled block and lands on the throw below. Only when all twelve
    // lookups succeed does the method return from inside the block.
    missingId: {
      // Lookups run in alphabetical order of ID name, so the error names the first absent view in
      // that order. For example, with floating_inventory_image and floating_inventory_title both
      // missing, the message names floating_inventory_image.
      id = R.id.floating_inventory_content_container;
      // findChildViewById searches the descendants of rootView, not rootView itself. Its result is
      // cast at this assignment, so a view with this ID but of another class fails here with
      // ClassCastException instead of the missing-view error.
      LinearLayout floatingInventoryContentContainer = ViewBindings.findChildViewById(rootView, id);
      if (floatingInventoryContentContainer == null) {
        break missingId;
      }

      id = R.id.floating_inventory_dimensions;
      TextView floatingInventoryDimensions = ViewBindings.findChildViewById(rootView, id);
      if (floatingInventoryDimensions == null) {
        break missingId;
      }

      id = R.id.floating_inventory_dimensions_icon;
      FontAwesomeTextView floatingInventoryDimensionsIcon = ViewBindings.findChildViewById(rootView, id);
      if (floatingInventoryDimensionsIcon == null) {
        break missingId;
      }

      id = R.id.floating_inventory_image;
      AppCompatImageView floatingInventoryImage = ViewBindings.findChildViewById(rootView, id);
      if (floatingInventoryImage == null) {
        break missingId;
      }

      id = R.id.floating_inventory_item_info_container;
      ConstraintLayout floatingInventoryItemInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (floatingInventoryItemInfoContainer == null) {
        break missingId;
      }

      id = R.id.floating_inventory_item_is_owned;
      MaterialTextView floatingInventoryItemIsOwned = ViewBindings.findChildViewById(rootView, id);
      if (floatingInventoryItemIsOwned == null) {
        break missingId;
      }

      id = R.id.floating_inventory_item_sku;
      TextView floatingInventoryItemSku = ViewBindings.findChildViewById(rootView, id);
      if (floatingInventoryItemSku == null) {
        break missingId;
      }

      id = R.id.floating_inventory_price;
      TextView floatingInventoryPrice = ViewBindings.findChildViewById(rootView, id);
      if (floatingInventoryPrice == null) {
        break missingId;
      }

      id = R.id.floating_inventory_price_icon;
      FontAwesomeTextView floatingInventoryPriceIcon = ViewBindings.findChildViewById(rootView, id);
      if (floatingInventoryPriceIcon == null) {
        break missingId;
      }

      id = R.id.floating_inventory_title;
      TextView floatingInventoryTitle = ViewBindings.findChildViewById(rootView, id);
      if (floatingInventoryTitle == null) {
        break missingId;
      }

      id = R.id.floating_inventory_weight;
      TextView floatingInventoryWeight = ViewBindings.findChildViewById(rootView, id);
      if (floatingInventoryWeight == null) {
        break missingId;
      }

      id = R.id.floating_inventory_weight_icon;
      FontAwesomeTextView floatingInventoryWeightIcon = ViewBindings.findChildViewById(rootView, id);
      if (floatingInventoryWeightIcon == null) {
        break missingId;
      }

      return new ListItemFloatingInventorySelectionBinding((MaterialCardView) rootView,
          floatingInventoryContentContainer, floatingInventoryDimensions,
          floatingInventoryDimensionsIcon, floatingInventoryImage,
          floatingInventoryItemInfoContainer, floatingInventoryItemIsOwned,
          floatingInventoryItemSku, floatingInventoryPrice, floatingInventoryPriceIcon,
          floatingInventoryTitle, floatingInventoryWeight, floatingInventoryWeightIcon);
    }
    // getResourceName returns the package:id/entry form, so a missing title view gives a message
    // ending in id/floating_inventory_title.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is an unchecked NullPointerException, so nothing forces callers to handle a
    // layout that lacks one of these IDs.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
