/*
 * Binds the list_item_floating_inventory layout, whose root is a CardView, to fourteen typed child
 * views. These are a missing-item MaterialButton, a content LinearLayout, an info
 * ConstraintLayout, an AppCompatImageView, a pending-scan translatable label, and text views for
 * title, serial, SKU, price, weight and dimensions, with the last three each paired with an
 * icon-font view. The two inflate overloads and direct callers all reach bind, which resolves each
 * child by id in a fixed order and builds the holder only when all fourteen exist. Lookups search
 * the tree under the root, so a view's position inside either container does not affect binding.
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
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.galvoria.client.R;
import com.galvoria.client.ui.Views.FontAwesomeTextView;
import com.galvoria.client.util.ui.custom_views.TranslatableTextView;

public final class ListItemFloatingInventoryBinding implements ViewBinding {
  /**
   * Kept as CardView because bind casts the root to that type, and getRoot returns it with the
   * same type.
   */
  @NonNull
  public final CardView rootView;

  @NonNull
  public final MaterialButton floatingInventoryBtnMissing;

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
  public final TextView floatingInventoryItemSerial;

  @NonNull
  public final TextView floatingInventoryItemSku;

  @NonNull
  public final TranslatableTextView floatingInventoryPendingScanLabel;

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
   * Arguments follow the order in which bind passes them, and several share the TextView type, so
   * swapping two of them would compile but point fields at the wrong views.
   */
  public ListItemFloatingInventoryBinding(@NonNull CardView rootView,
      @NonNull MaterialButton floatingInventoryBtnMissing,
      @NonNull LinearLayout floatingInventoryContentContainer,
      @NonNull TextView floatingInventoryDimensions,
      @NonNull FontAwesomeTextView floatingInventoryDimensionsIcon,
      @NonNull AppCompatImageView floatingInventoryImage,
      @NonNull ConstraintLayout floatingInventoryItemInfoContainer,
      @NonNull TextView floatingInventoryItemSerial, @NonNull TextView floatingInventoryItemSku,
      @NonNull TranslatableTextView floatingInventoryPendingScanLabel,
      @NonNull TextView floatingInventoryPrice,
      @NonNull FontAwesomeTextView floatingInventoryPriceIcon,
      @NonNull TextView floatingInventoryTitle, @NonNull TextView floatingInventoryWeight,
      @NonNull FontAwesomeTextView floatingInventoryWeightIcon) {
    // Fields are final and set once, so binding a different view tree needs a new instance from
    // bind.
    this.rootView = rootView;
    this.floatingInventoryBtnMissing = floatingInventoryBtnMissing;
    this.floatingInventoryContentContainer = floatingInventoryContentContainer;
    this.floatingInventoryDimensions = floatingInventoryDimensions;
    this.floatingInventoryDimensionsIcon = floatingInventoryDimensionsIcon;
    this.floatingInventoryImage = floatingInventoryImage;
    this.floatingInventoryItemInfoContainer = floatingInventoryItemInfoContainer;
    this.floatingInventoryItemSerial = floatingInventoryItemSerial;
    this.floatingInventoryItemSku = floatingInventoryItemSku;
    this.floatingInventoryPendingScanLabel = floatingInventoryPendingScanLabel;
    this.floatingInventoryPrice = floatingInventoryPrice;
    this.floatingInventoryPriceIcon = floatingInventoryPriceIcon;
    this.floatingInventoryTitle = floatingInventoryTitle;
    this.floatingInventoryWeight = floatingInventoryWeight;
    this.floatingInventoryWeightIcon = floatingInventoryWeightIcon;
  }

  /**
   * Returns the CardView passed at construction, typed narrowly so callers can use card methods
   * without a cast.
   */
  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemFloatingInventoryBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means the root is inflated without container layout params and left unattached, so
    // the caller must add it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemFloatingInventoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the CardView, and
    // attaching is done by addView below, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.list_item_floating_inventory, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemFloatingInventoryBinding bind(@NonNull View rootView) {
    // The first missing child leaves the block with its id for the error message.
    int id;
    missingId: {
      id = R.id.floating_inventory_btn_missing;
      // Fourteen lookups run in this order and the first null ends the block; if price and weight
      // are both absent, the message names floating_inventory_price because it is checked earlier.
      MaterialButton floatingInventoryBtnMissing = ViewBindings.findChildViewById(rootView, id);
      if (floatingInventoryBtnMissing == null) {
        break missingId;
      }

      id = R.id.floating_inventory_content_container;
      // Containers are found the same way as leaf views and are required too, so a layout that
      // drops a container but keeps its children still fails to bind.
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
      // The field is an AppCompatImageView, so a plain ImageView under this id would fail the
      // typed assignment even though it is present.
      AppCompatImageView floatingInventoryImage = ViewBindings.findChildViewById(rootView, id);
      if (floatingInventoryImage == null) {
        break missingId;
      }

      id = R.id.floating_inventory_item_info_container;
      ConstraintLayout floatingInventoryItemInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (floatingInventoryItemInfoContainer == null) {
        break missingId;
      }

      id = R.id.floating_inventory_item_serial;
      TextView floatingInventoryItemSerial = ViewBindings.findChildViewById(rootView, id);
      if (floatingInventoryItemSerial == null) {
        break missingId;
      }

      id = R.id.floating_inventory_item_sku;
      TextView floatingInventoryItemSku = ViewBindings.findChildViewById(rootView, id);
      if (floatingInventoryItemSku == null) {
        break missingId;
      }

      id = R.id.floating_inventory_pending_scan_label;
      // The label is a TranslatableTextView, so the layout must declare that class under this id
      // for the field's type to hold.
      TranslatableTextView floatingInventoryPendingScanLabel = ViewBindings.findChildViewById(rootView, id);
      if (floatingInventoryPendingScanLabel == null) {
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

      // The cast requires the layout's root to be a CardView, and any other root type fails here
      // only after all fourteen children were found.
      return new ListItemFloatingInventoryBinding((CardView) rootView, floatingInventoryBtnMissing,
          floatingInventoryContentContainer, floatingInventoryDimensions,
          floatingInventoryDimensionsIcon, floatingInventoryImage, floatingInventoryItemInfoContainer,
          floatingInventoryItemSerial, floatingInventoryItemSku, floatingInventoryPendingScanLabel,
          floatingInventoryPrice, floatingInventoryPriceIcon, floatingInventoryTitle,
          floatingInventoryWeight, floatingInventoryWeightIcon);
    }
    // getResourceName turns the numeric id into its package:type/name form, so the message shows a
    // readable name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
