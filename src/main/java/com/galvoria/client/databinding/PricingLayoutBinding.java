/*
 * Binds the views of the pricing layout. The root is a ConstraintLayout holding two dividers,
 * label and value text pairs for amount paid, delivery fee, total and total to be paid, and an
 * edit icon view. Either inflate overload builds the view tree and passes it to bind. bind looks
 * up each child by id once and hands the results to the constructor, so callers use the fields
 * instead of repeating lookups. Every field is final and set once, and each refers to a view
 * inside the inflated hierarchy.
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
import com.galvoria.client.util.ui.custom_views.TranslatableTextView;

public final class PricingLayoutBinding implements ViewBinding {

  /**
   * bind casts the passed view to this type, so the layout's top element must be a
   * ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final View divider1;

  @NonNull
  public final View divider2;

  @NonNull
  public final TranslatableTextView totalLabel;

  /**
   * The only FontAwesomeTextView here; every other text field is a TranslatableTextView.
   */
  @NonNull
  public final FontAwesomeTextView tvAmountPaidEdit;

  @NonNull
  public final TranslatableTextView tvAmountPaidLabel;

  @NonNull
  public final TranslatableTextView tvAmountPaidValue;

  @NonNull
  public final TranslatableTextView tvDeliveryFeeLabel;

  @NonNull
  public final TranslatableTextView tvDeliveryFeeValue;

  @NonNull
  public final TranslatableTextView tvTotalToBePaidLabel;

  @NonNull
  public final TranslatableTextView tvTotalToBePaidValue;

  @NonNull
  public final TranslatableTextView tvTotalValue;

  /**
   * Stores the given views without checking them; bind is the path that finds every view before
   * calling this.
   */
  public PricingLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull View divider1,
      @NonNull View divider2, @NonNull TranslatableTextView totalLabel,
      @NonNull FontAwesomeTextView tvAmountPaidEdit,
      @NonNull TranslatableTextView tvAmountPaidLabel,
      @NonNull TranslatableTextView tvAmountPaidValue,
      @NonNull TranslatableTextView tvDeliveryFeeLabel,
      @NonNull TranslatableTextView tvDeliveryFeeValue,
      @NonNull TranslatableTextView tvTotalToBePaidLabel,
      @NonNull TranslatableTextView tvTotalToBePaidValue,
      @NonNull TranslatableTextView tvTotalValue) {
    this.rootView = rootView;
    this.divider1 = divider1;
    this.divider2 = divider2;
    this.totalLabel = totalLabel;
    this.tvAmountPaidEdit = tvAmountPaidEdit;
    this.tvAmountPaidLabel = tvAmountPaidLabel;
    this.tvAmountPaidValue = tvAmountPaidValue;
    this.tvDeliveryFeeLabel = tvDeliveryFeeLabel;
    this.tvDeliveryFeeValue = tvDeliveryFeeValue;
    this.tvTotalToBePaidLabel = tvTotalToBePaidLabel;
    this.tvTotalToBePaidValue = tvTotalToBePaidValue;
    this.tvTotalValue = tvTotalValue;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PricingLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so no parent-derived layout parameters are applied and the root is
    // left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PricingLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes attachToRoot as false even when attachToParent is true. The parent still supplies
    // layout parameters, and the returned view is the layout root rather than the parent;
    // attaching is done by hand below.
    View root = inflater.inflate(R.layout.pricing_layout, parent, false);
    // When attachToParent is true, parent must be non-null or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PricingLayoutBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so after an early break it names the first view not
    // found.
    int id;
    // Each failed lookup breaks out of this labeled block to the error path below. Reaching the
    // return means all eleven child views were found.
    missingId: {
      id = R.id.divider_1;
      View divider1 = ViewBindings.findChildViewById(rootView, id);
      if (divider1 == null) {
        break missingId;
      }

      id = R.id.divider_2;
      View divider2 = ViewBindings.findChildViewById(rootView, id);
      if (divider2 == null) {
        break missingId;
      }

      id = R.id.total_label;
      // findChildViewById returns a generic type, so the cast happens at this assignment. A view
      // of another class under this id throws ClassCastException here.
      TranslatableTextView totalLabel = ViewBindings.findChildViewById(rootView, id);
      if (totalLabel == null) {
        break missingId;
      }

      id = R.id.tv_amount_paid_edit;
      FontAwesomeTextView tvAmountPaidEdit = ViewBindings.findChildViewById(rootView, id);
      if (tvAmountPaidEdit == null) {
        break missingId;
      }

      id = R.id.tv_amount_paid_label;
      TranslatableTextView tvAmountPaidLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvAmountPaidLabel == null) {
        break missingId;
      }

      id = R.id.tv_amount_paid_value;
      TranslatableTextView tvAmountPaidValue = ViewBindings.findChildViewById(rootView, id);
      if (tvAmountPaidValue == null) {
        break missingId;
      }

      id = R.id.tv_delivery_fee_label;
      TranslatableTextView tvDeliveryFeeLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvDeliveryFeeLabel == null) {
        break missingId;
      }

      id = R.id.tv_delivery_fee_value;
      TranslatableTextView tvDeliveryFeeValue = ViewBindings.findChildViewById(rootView, id);
      if (tvDeliveryFeeValue == null) {
        break missingId;
      }

      id = R.id.tv_total_to_be_paid_label;
      TranslatableTextView tvTotalToBePaidLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalToBePaidLabel == null) {
        break missingId;
      }

      id = R.id.tv_total_to_be_paid_value;
      TranslatableTextView tvTotalToBePaidValue = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalToBePaidValue == null) {
        break missingId;
      }

      id = R.id.tv_total_value;
      TranslatableTextView tvTotalValue = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalValue == null) {
        break missingId;
      }

      // Casting rootView throws ClassCastException if the layout root is not a ConstraintLayout.
      return new PricingLayoutBinding((ConstraintLayout) rootView, divider1, divider2, totalLabel,
          tvAmountPaidEdit, tvAmountPaidLabel, tvAmountPaidValue, tvDeliveryFeeLabel,
          tvDeliveryFeeValue, tvTotalToBePaidLabel, tvTotalToBePaidValue, tvTotalValue);
    }
    // Example: if tv_delivery_fee_label is the first view not found, id still holds
    // R.id.tv_delivery_fee_label. getResourceName then turns it into its package:id/name form for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
