/*
 * Binds the inventory item row: a ConstraintLayout root with twenty-five required children, among
 * them three ConstraintLayout Groups, an editable quantity field and several text and icon views.
 * inflate produces the tree and hands the root to bind. bind looks up each child in alphabetical
 * order of ID name and throws at the first absent one. Otherwise it builds an instance whose final
 * fields are all non-null. ListItemInventoryItemEditModeBinding also calls this bind on its
 * included row, so bind must work on any ConstraintLayout whose descendants carry these IDs, not
 * only on a freshly inflated row.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvoria.client.R;
import com.galvoria.client.ui.Views.FontAwesomeTextView;
import com.galvoria.client.util.ui.custom_views.TranslatableTextView;

/**
 * @noinspection all
 */
public final class ListItemInventoryItemBinding implements ViewBinding {
  /**
   * Root of the row and the view getRoot returns, so this is what callers place in a container.
   */
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Typed as LinearLayout. If the layout's view with this ID became another class, bind would fail
   * with ClassCastException at its lookup.
   */
  @NonNull
  public final LinearLayout clQuantityPrice;

  @NonNull
  public final ImageView inventoryActionsIndicator;

  @NonNull
  public final TextView inventoryComment;

  @NonNull
  public final TextView inventoryDimensions;

  /**
   * A ConstraintLayout Group draws nothing and applies its visibility to every view it references.
   * Toggling it shows or hides those views together instead of one by one.
   */
  @NonNull
  public final Group inventoryDimensionsGroup;

  @NonNull
  public final FontAwesomeTextView inventoryDimensionsIcon;

  /**
   * An AppCompatEditText, so unlike the other text fields it accepts user input. It is a different
   * view from inventoryQuantityValue, which is a plain TextView.
   */
  @NonNull
  public final AppCompatEditText inventoryEditableQuantity;

  @NonNull
  public final TextView inventoryHandlingUnits;

  /**
   * Another Group, so its visibility applies to every view it references.
   */
  @NonNull
  public final Group inventoryHandlingUnitsGroup;

  @NonNull
  public final FontAwesomeTextView inventoryHandlingUnitsIcon;

  @NonNull
  public final TextView inventoryId;

  @NonNull
  public final LinearLayout inventoryIdLayout;

  @NonNull
  public final AppCompatImageView inventoryImage;

  @NonNull
  public final RelativeLayout inventoryMainContentContainer;

  @NonNull
  public final TextView inventoryNestedItemsAmount;

  @NonNull
  public final TextView inventoryPrice;

  @NonNull
  public final FontAwesomeTextView inventoryPriceIcon;

  @NonNull
  public final TextView inventoryPriceSeparator;

  @NonNull
  public final TextView inventoryQuantityValue;

  @NonNull
  public final TranslatableTextView inventoryReadyToDeliverText;

  @NonNull
  public final TextView inventorySubtitle;

  @NonNull
  public final TextView inventoryTitle;

  @NonNull
  public final TextView inventoryWeight;

  /**
   * Another Group, so its visibility applies to every view it references.
   */
  @NonNull
  public final Group inventoryWeightGroup;

  @NonNull
  public final FontAwesomeTextView inventoryWeightIcon;

  /**
   * Takes twenty-six parameters in field order and only assigns them. Several adjacent parameters
   * share the TextView type, so a direct caller that swaps two of them still compiles but wires
   * the wrong views.
   */
  public ListItemInventoryItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout clQuantityPrice, @NonNull ImageView inventoryActionsIndicator,
      @NonNull TextView inventoryComment, @NonNull TextView inventoryDimensions,
      @NonNull Group inventoryDimensionsGroup,
      @NonNull FontAwesomeTextView inventoryDimensionsIcon,
      @NonNull AppCompatEditText inventoryEditableQuantity,
      @NonNull TextView inventoryHandlingUnits, @NonNull Group inventoryHandlingUnitsGroup,
      @NonNull FontAwesomeTextView inventoryHandlingUnitsIcon, @NonNull TextView inventoryId,
      @NonNull LinearLayout inventoryIdLayout, @NonNull AppCompatImageView inventoryImage,
      @NonNull RelativeLayout inventoryMainContentContainer,
      @NonNull TextView inventoryNestedItemsAmount, @NonNull TextView inventoryPrice,
      @NonNull FontAwesomeTextView inventoryPriceIcon,
      @NonNull TextView inventoryPriceSeparator,
      @NonNull TextView inventoryQuantityValue,
      @NonNull TranslatableTextView inventoryReadyToDeliverText,
      @NonNull TextView inventorySubtitle, @NonNull TextView inventoryTitle,
      @NonNull TextView inventoryWeight, @NonNull Group inventoryWeightGroup,
      @NonNull FontAwesomeTextView inventoryWeightIcon) {
    this.rootView = rootView;
    this.clQuantityPrice = clQuantityPrice;
    this.inventoryActionsIndicator = inventoryActionsIndicator;
    this.inventoryComment = inventoryComment;
    this.inventoryDimensions = inventoryDimensions;
    this.inventoryDimensionsGroup = inventoryDimensionsGroup;
    this.inventoryDimensionsIcon = inventoryDimensionsIcon;
    this.inventoryEditableQuantity = inventoryEditableQuantity;
    this.inventoryHandlingUnits = inventoryHandlingUnits;
    this.inventoryHandlingUnitsGroup = inventoryHandlingUnitsGroup;
    this.inventoryHandlingUnitsIcon = inventoryHandlingUnitsIcon;
    this.inventoryId = inventoryId;
    this.inventoryIdLayout = inventoryIdLayout;
    this.inventoryImage = inventoryImage;
    this.inventoryMainContentContainer = inventoryMainContentContainer;
    this.inventoryNestedItemsAmount = inventoryNestedItemsAmount;
    this.inventoryPrice = inventoryPrice;
    this.inventoryPriceIcon = inventoryPriceIcon;
    this.inventoryPriceSeparator = inventoryPriceSeparator;
    this.inventoryQuantityValue = inventoryQuantityValue;
    this.inventoryReadyToDeliverText = inventoryReadyToDeliverText;
    this.inventorySubtitle = inventorySubtitle;
    this.inventoryTitle = inventoryTitle;
    this.inventoryWeight = inventoryWeight;
    this.inventoryWeightGroup = inventoryWeightGroup;
    this.inventoryWeightIcon = inventoryWeightIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemInventoryItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent, if given, only shapes the root's LayoutParams. Attaching by hand keeps the view passed
   * to bind the ConstraintLayout row. A true attachToParent with a null parent fails at addView.
   */
  @NonNull
  public static ListItemInventoryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_item_inventory_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemInventoryItemBinding bind(@NonNull View rootView) {
    // Tracks the lookup in progress, so when a break fires it still holds the ID to report.
    int id;
    // A break jumps past the return to the throw. Falling through to the return means all
    // twenty-five lookups found a view.
    missingId: {
      // Lookups stop at the first miss. For example, with inventory_comment and inventory_price
      // both missing, the first two lookups succeed and the third breaks, so the message names
      // inventory_comment and inventory_price is never checked.
      id = R.id.cl_quantity_price;
      LinearLayout clQuantityPrice = ViewBindings.findChildViewById(rootView, id);
      if (clQuantityPrice == null) {
        break missingId;
      }

      id = R.id.inventory_actions_indicator;
      ImageView inventoryActionsIndicator = ViewBindings.findChildViewById(rootView, id);
      if (inventoryActionsIndicator == null) {
        break missingId;
      }

      id = R.id.inventory_comment;
      TextView inventoryComment = ViewBindings.findChildViewById(rootView, id);
      if (inventoryComment == null) {
        break missingId;
      }

      id = R.id.inventory_dimensions;
      TextView inventoryDimensions = ViewBindings.findChildViewById(rootView, id);
      if (inventoryDimensions == null) {
        break missingId;
      }

      id = R.id.inventory_dimensions_group;
      // Group is a View subclass, so findChildViewById finds it among the descendants like any
      // other view even though it draws nothing.
      Group inventoryDimensionsGroup = ViewBindings.findChildViewById(rootView, id);
      if (inventoryDimensionsGroup == null) {
        break missingId;
      }

      id = R.id.inventory_dimensions_icon;
      FontAwesomeTextView inventoryDimensionsIcon = ViewBindings.findChildViewById(rootView, id);
      if (inventoryDimensionsIcon == null) {
        break missingId;
      }

      id = R.id.inventory_editable_quantity;
      // The result is cast at this assignment, so a view with this ID that is not an
      // AppCompatEditText fails with ClassCastException rather than the missing-view message.
      AppCompatEditText inventoryEditableQuantity = ViewBindings.findChildViewById(rootView, id);
      if (inventoryEditableQuantity == null) {
        break missingId;
      }

      id = R.id.inventory_handling_units;
      TextView inventoryHandlingUnits = ViewBindings.findChildViewById(rootView, id);
      if (inventoryHandlingUnits == null) {
        break missingId;
      }

      id = R.id.inventory_handling_units_group;
      Group inventoryHandlingUnitsGroup = ViewBindings.findChildViewById(rootView, id);
      if (inventoryHandlingUnitsGroup == null) {
        break missingId;
      }

      id = R.id.inventory_handling_units_icon;
      FontAwesomeTextView inventoryHandlingUnitsIcon = ViewBindings.findChildViewById(rootView, id);
      if (inventoryHandlingUnitsIcon == null) {
        break missingId;
      }

      id = R.id.inventory_id;
      TextView inventoryId = ViewBindings.findChildViewById(rootView, id);
      if (inventoryId == null) {
        break missingId;
      }

      id = R.id.inventory_id_layout;
      LinearLayout inventoryIdLayout = ViewBindings.findChildViewById(rootView, id);
      if (inventoryIdLayout == null) {
        break missingId;
      }

      id = R.id.inventory_image;
      AppCompatImageView inventoryImage = ViewBindings.findChildViewById(rootView, id);
      if (inventoryImage == null) {
        break missingId;
      }

      id = R.id.inventory_main_content_container;
      // Only the type of this view matters to the lookup, not how deeply it is nested, because the
      // search covers the descendants of rootView.
      RelativeLayout inventoryMainContentContainer = ViewBindings.findChildViewById(rootView, id);
      if (inventoryMainContentContainer == null) {
        break missingId;
      }

      id = R.id.inventory_nested_items_amount;
      TextView inventoryNestedItemsAmount = ViewBindings.findChildViewById(rootView, id);
      if (inventoryNestedItemsAmount == null) {
        break missingId;
      }

      id = R.id.inventory_price;
      TextView inventoryPrice = ViewBindings.findChildViewById(rootView, id);
      if (inventoryPrice == null) {
        break missingId;
      }

      id = R.id.inventory_price_icon;
      FontAwesomeTextView inventoryPriceIcon = ViewBindings.findChildViewById(rootView, id);
      if (inventoryPriceIcon == null) {
        break missingId;
      }

      id = R.id.inventory_price_separator;
      TextView inventoryPriceSeparator = ViewBindings.findChildViewById(rootView, id);
      if (inventoryPriceSeparator == null) {
        break missingId;
      }

      id = R.id.inventory_quantity_value;
      TextView inventoryQuantityValue = ViewBindings.findChildViewById(rootView, id);
      if (inventoryQuantityValue == null) {
        break missingId;
      }

      id = R.id.inventory_ready_to_deliver_text;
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

      id = R.id.inventory_weight;
      TextView inventoryWeight = ViewBindings.findChildViewById(rootView, id);
      if (inventoryWeight == null) {
        break missingId;
      }

      id = R.id.inventory_weight_group;
      Group inventoryWeightGroup = ViewBindings.findChildViewById(rootView, id);
      if (inventoryWeightGroup == null) {
        break missingId;
      }

      id = R.id.inventory_weight_icon;
      FontAwesomeTextView inventoryWeightIcon = ViewBindings.findChildViewById(rootView, id);
      if (inventoryWeightIcon == null) {
        break missingId;
      }

      // Casts to ConstraintLayout. When called from the edit-mode binding, rootView is the
      // included row's root, so that view must be a ConstraintLayout too.
      return new ListItemInventoryItemBinding((ConstraintLayout) rootView, clQuantityPrice,
          inventoryActionsIndicator, inventoryComment, inventoryDimensions,
          inventoryDimensionsGroup, inventoryDimensionsIcon, inventoryEditableQuantity,
          inventoryHandlingUnits, inventoryHandlingUnitsGroup, inventoryHandlingUnitsIcon,
          inventoryId, inventoryIdLayout, inventoryImage, inventoryMainContentContainer,
          inventoryNestedItemsAmount, inventoryPrice, inventoryPriceIcon, inventoryPriceSeparator,
          inventoryQuantityValue, inventoryReadyToDeliverText, inventorySubtitle,
          inventoryTitle, inventoryWeight, inventoryWeightGroup, inventoryWeightIcon);
    }
    // getResourceName returns the package:id/entry form, so the message in the example above ends
    // in id/inventory_comment.
    String missingId = rootView.getResources().getResourceName(id);
    // Unchecked NullPointerException, so callers are not forced to handle a layout missing one of
    // these IDs.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
