/*
 * Binds the inventory-selection list card. inflate loads layout
 * list_item_replace_inventory_selection and passes the root to bind. bind finds thirteen required
 * descendants by ID under the card root, and the constructor stores them in public final fields
 * for callers to fill. Every inflate path ends in bind, which either returns a complete binding or
 * throws before any instance exists, so a held binding never has a null field. The root must be a
 * MaterialCardView, which getRoot returns for adding to a list or parent.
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
import com.galvoria.client.R;
import com.galvoria.client.ui.Views.FontAwesomeTextView;

/**
 * Holds direct view references. Every field is final and set once by the constructor, so the tree
 * searches happen only inside bind.
 */
public final class ListItemEvveRioSelectionBinding implements ViewBinding {
  /**
   * The card at the top of the inflated tree. It is the same view passed to bind, taken by cast
   * rather than found by lookup.
   */
  @NonNull
  public final MaterialCardView rootView;

  @NonNull
  public final LinearLayout floatingInventoryContentContainer;

  @NonNull
  public final TextView floatingInventoryDimensions;

  /**
   * The FontAwesomeTextView fields are found the same way as the TextView fields. bind requires
   * each one to exist and to be of this class.
   */
  @NonNull
  public final FontAwesomeTextView floatingInventoryDimensionsIcon;

  @NonNull
  public final AppCompatImageView floatingInventoryImage;

  @NonNull
  public final ConstraintLayout floatingInventoryItemInfoContainer;

  @NonNull
  public final FontAwesomeTextView floatingInventoryItemSelectedIndication;

  @NonNull
  public final TextView floatingInventoryItemSerial;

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
   * Performs no checks of its own. bind guarantees non-null arguments, so code that calls this
   * constructor directly must supply every view itself.
   */
  public ListItemEvveRioSelectionBinding(@NonNull MaterialCardView rootView,
      @NonNull LinearLayout floatingInventoryContentContainer,
      @NonNull TextView floatingInventoryDimensions,
      @NonNull FontAwesomeTextView floatingInventoryDimensionsIcon,
      @NonNull AppCompatImageView floatingInventoryImage,
      @NonNull ConstraintLayout floatingInventoryItemInfoContainer,
      @NonNull FontAwesomeTextView floatingInventoryItemSelectedIndication,
      @NonNull TextView floatingInventoryItemSerial, @NonNull TextView floatingInventoryItemSku,
      @NonNull TextView floatingInventoryPrice,
      @NonNull FontAwesomeTextView floatingInventoryPriceIcon,
      @NonNull TextView floatingInventoryTitle, @NonNull TextView floatingInventoryWeight,
      @NonNull FontAwesomeTextView floatingInventoryWeightIcon) {
    this.rootView = rootView;
    this.floatingInventoryContentContainer = floatingInventoryContentContainer;
    this.floatingInventoryDimensions = floatingInventoryDimensions;
    this.floatingInventoryDimensionsIcon = floatingInventoryDimensionsIcon;
    this.floatingInventoryImage = floatingInventoryImage;
    this.floatingInventoryItemInfoContainer = floatingInventoryItemInfoContainer;
    this.floatingInventoryItemSelectedIndication = floatingInventoryItemSelectedIndication;
    this.floatingInventoryItemSerial = floatingInventoryItemSerial;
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

  @NonNull
  public static ListItemEvveRioSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container until a caller
    // attaches it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemEvveRioSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can generate layout params from it, but attachToRoot is
    // false so attaching stays an explicit, optional step below.
    View root = inflater.inflate(R.layout.list_item_replace_inventory_selection, parent, false);
    if (attachToParent) {
      // Attaching before bind does not affect the lookups, because they search only below the root
      // and the root's own subtree is unchanged.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemEvveRioSelectionBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that the first missing view can be reported.
    int id;
    // A break leaves this labeled block at the first null. Control never falls out of the block's
    // end, because the block ends in return. The label and the later String share a name, which
    // Java allows because labels have their own namespace.
    missingId: {
      id = R.id.floating_inventory_content_container;
      // findChildViewById searches only the root's children and their descendants, never the root
      // itself, and yields null when no view has the ID.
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
      // If a view with this ID exists but is not a FontAwesomeTextView, the assignment throws
      // ClassCastException instead of reaching the missing-view exception.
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

      id = R.id.floating_inventory_item_selected_indication;
      FontAwesomeTextView floatingInventoryItemSelectedIndication = ViewBindings.findChildViewById(rootView, id);
      if (floatingInventoryItemSelectedIndication == null) {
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

      // This cast throws ClassCastException if the inflated root is not a MaterialCardView.
      return new ListItemEvveRioSelectionBinding((MaterialCardView) rootView,
          floatingInventoryContentContainer, floatingInventoryDimensions,
          floatingInventoryDimensionsIcon, floatingInventoryImage, floatingInventoryItemInfoContainer,
          floatingInventoryItemSelectedIndication, floatingInventoryItemSerial,
          floatingInventoryItemSku, floatingInventoryPrice, floatingInventoryPriceIcon,
          floatingInventoryTitle, floatingInventoryWeight, floatingInventoryWeightIcon);
    }
    // id still holds the ID of the lookup that failed. For example, if floating_inventory_price is
    // absent but the eight views checked before it exist, id equals R.id.floating_inventory_price
    // and the message ends in id/floating_inventory_price. Views later in the order are never
    // searched, so only one missing ID is reported per failure.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here makes a layout that does not match this class fail at bind time, not later at
    // the first field access.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
