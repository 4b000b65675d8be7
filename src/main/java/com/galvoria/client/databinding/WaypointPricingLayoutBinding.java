/*
 * Holds typed references to the LinearLayout root of the waypoint_pricing_layout resource and its
 * five TranslatableTextView children. Callers either call inflate, which then calls bind, or call
 * bind on a view that is already inflated. bind resolves every child by id before the constructor
 * runs, so each field is set to a non-null view once an instance exists.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvoria.client.R;
import com.galvoria.client.util.ui.custom_views.TranslatableTextView;

public final class WaypointPricingLayoutBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TranslatableTextView pricingCashLabel;

  @NonNull
  public final TranslatableTextView pricingCashValue;

  @NonNull
  public final TranslatableTextView pricingCreditValue;

  @NonNull
  public final TranslatableTextView pricingDeliveryFeeValue;

  @NonNull
  public final TranslatableTextView pricingTotalValue;

  public WaypointPricingLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TranslatableTextView pricingCashLabel, @NonNull TranslatableTextView pricingCashValue,
      @NonNull TranslatableTextView pricingCreditValue,
      @NonNull TranslatableTextView pricingDeliveryFeeValue,
      @NonNull TranslatableTextView pricingTotalValue) {
    this.rootView = rootView;
    this.pricingCashLabel = pricingCashLabel;
    this.pricingCashValue = pricingCashValue;
    this.pricingCreditValue = pricingCreditValue;
    this.pricingDeliveryFeeValue = pricingDeliveryFeeValue;
    this.pricingTotalValue = pricingTotalValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WaypointPricingLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and stays
    // detached until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WaypointPricingLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false so inflate returns the layout's own root rather than the
    // parent; the parent only supplies layout params, and attaching is done explicitly below,
    // which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.waypoint_pricing_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WaypointPricingLayoutBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup being attempted, so after a break it names the first absent view
    // in the order below.
    int id;
    missingId: {
      id = R.id.pricing_cash_label;
      TranslatableTextView pricingCashLabel = ViewBindings.findChildViewById(rootView, id);
      if (pricingCashLabel == null) {
        break missingId;
      }

      id = R.id.pricing_cash_value;
      TranslatableTextView pricingCashValue = ViewBindings.findChildViewById(rootView, id);
      if (pricingCashValue == null) {
        break missingId;
      }

      id = R.id.pricing_credit_value;
      TranslatableTextView pricingCreditValue = ViewBindings.findChildViewById(rootView, id);
      if (pricingCreditValue == null) {
        break missingId;
      }

      id = R.id.pricing_delivery_fee_value;
      TranslatableTextView pricingDeliveryFeeValue = ViewBindings.findChildViewById(rootView, id);
      if (pricingDeliveryFeeValue == null) {
        break missingId;
      }

      id = R.id.pricing_total_value;
      TranslatableTextView pricingTotalValue = ViewBindings.findChildViewById(rootView, id);
      if (pricingTotalValue == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a LinearLayout; any other root type throws
      // ClassCastException here.
      return new WaypointPricingLayoutBinding((LinearLayout) rootView, pricingCashLabel,
          pricingCashValue, pricingCreditValue, pricingDeliveryFeeValue, pricingTotalValue);
    }
    // Example: if pricing_credit_value is absent, the first two lookups succeed, id is left at
    // R.id.pricing_credit_value, and the message ends with that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
