/*
 * Wraps the inflated activity_edit_pricing_layout view tree in an object that holds direct
 * references to its four payment layouts, the nested action bar binding and the cash, credit,
 * delivery fee and tip views. Both inflate overloads lead into bind, which looks up each required
 * child by resource id in a fixed order. It either builds the binding or throws, naming the first
 * id it could not find. Fields are final and set once in the constructor, so a binding keeps
 * pointing at the view tree it was built from.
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
import com.galvoria.client.util.ui.custom_views.AppFontEditText;
import com.galvoria.client.util.ui.custom_views.TranslatableTextView;

public final class ActivityEditPricingLayoutBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout editPaymentContentBottomLayout;

  @NonNull
  public final LinearLayout editPaymentContentTopLayout;

  @NonNull
  public final LinearLayout editPaymentTitleBottomLayout;

  @NonNull
  public final LinearLayout editPaymentTitleTopLayout;

  /**
   * This is not a view but the binding of the view found under pricing_action_bar, built by
   * ActionBarLayoutBinding.bind. Children inside that included layout are reached through this
   * object, not from the root.
   */
  @NonNull
  public final ActionBarLayoutBinding pricingActionBar;

  @NonNull
  public final AppFontEditText pricingActivityCashValue;

  @NonNull
  public final AppFontEditText pricingActivityCreditValue;

  @NonNull
  public final AppFontEditText pricingActivityDeliveryFeeValue;

  @NonNull
  public final TranslatableTextView pricingActivityTipValue;

  /**
   * The references are stored as given; the NonNull annotations are not checked at run time, so a
   * null passed here is kept as is.
   */
  public ActivityEditPricingLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout editPaymentContentBottomLayout,
      @NonNull LinearLayout editPaymentContentTopLayout,
      @NonNull LinearLayout editPaymentTitleBottomLayout,
      @NonNull LinearLayout editPaymentTitleTopLayout, @NonNull ActionBarLayoutBinding pricingActionBar,
      @NonNull AppFontEditText pricingActivityCashValue,
      @NonNull AppFontEditText pricingActivityCreditValue,
      @NonNull AppFontEditText pricingActivityDeliveryFeeValue,
      @NonNull TranslatableTextView pricingActivityTipValue) {
    this.rootView = rootView;
    this.editPaymentContentBottomLayout = editPaymentContentBottomLayout;
    this.editPaymentContentTopLayout = editPaymentContentTopLayout;
    this.editPaymentTitleBottomLayout = editPaymentTitleBottomLayout;
    this.editPaymentTitleTopLayout = editPaymentTitleTopLayout;
    this.pricingActionBar = pricingActionBar;
    this.pricingActivityCashValue = pricingActivityCashValue;
    this.pricingActivityCreditValue = pricingActivityCreditValue;
    this.pricingActivityDeliveryFeeValue = pricingActivityDeliveryFeeValue;
    this.pricingActivityTipValue = pricingActivityTipValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEditPricingLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root carries no layout params derived from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditPricingLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build matching layout params; attaching is
    // always done by hand below, so parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_edit_pricing_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEditPricingLayoutBinding bind(@NonNull View rootView) {
    // Each lookup assigns id before searching, so when a break leaves the block, id still holds
    // the missing view. For example, if only the tip view is absent, id ends as
    // R.id.pricing_activity_tip_value.
    int id;
    missingId: {
      id = R.id.edit_payment_content_bottom_layout;
      LinearLayout editPaymentContentBottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (editPaymentContentBottomLayout == null) {
        break missingId;
      }

      id = R.id.edit_payment_content_top_layout;
      LinearLayout editPaymentContentTopLayout = ViewBindings.findChildViewById(rootView, id);
      if (editPaymentContentTopLayout == null) {
        break missingId;
      }

      id = R.id.edit_payment_title_bottom_layout;
      LinearLayout editPaymentTitleBottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (editPaymentTitleBottomLayout == null) {
        break missingId;
      }

      id = R.id.edit_payment_title_top_layout;
      LinearLayout editPaymentTitleTopLayout = ViewBindings.findChildViewById(rootView, id);
      if (editPaymentTitleTopLayout == null) {
        break missingId;
      }

      // The included action bar is first found as a plain View and only then wrapped, so a missing
      // include is reported here. Its own children are resolved by ActionBarLayoutBinding.bind,
      // not by this method.
      id = R.id.pricing_action_bar;
      View pricingActionBar = ViewBindings.findChildViewById(rootView, id);
      if (pricingActionBar == null) {
        break missingId;
      }
      ActionBarLayoutBinding binding_pricingActionBar = ActionBarLayoutBinding.bind(pricingActionBar);

      id = R.id.pricing_activity_cash_value;
      AppFontEditText pricingActivityCashValue = ViewBindings.findChildViewById(rootView, id);
      if (pricingActivityCashValue == null) {
        break missingId;
      }

      id = R.id.pricing_activity_credit_value;
      AppFontEditText pricingActivityCreditValue = ViewBindings.findChildViewById(rootView, id);
      if (pricingActivityCreditValue == null) {
        break missingId;
      }

      id = R.id.pricing_activity_delivery_fee_value;
      AppFontEditText pricingActivityDeliveryFeeValue = ViewBindings.findChildViewById(rootView, id);
      if (pricingActivityDeliveryFeeValue == null) {
        break missingId;
      }

      id = R.id.pricing_activity_tip_value;
      TranslatableTextView pricingActivityTipValue = ViewBindings.findChildViewById(rootView, id);
      if (pricingActivityTipValue == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout; a different root type fails here
      // with a ClassCastException rather than the missing-id error.
      return new ActivityEditPricingLayoutBinding((LinearLayout) rootView,
          editPaymentContentBottomLayout, editPaymentContentTopLayout,
          editPaymentTitleBottomLayout, editPaymentTitleTopLayout, binding_pricingActionBar,
          pricingActivityCashValue, pricingActivityCreditValue, pricingActivityDeliveryFeeValue,
          pricingActivityTipValue);
    }
    // Reached only by a break. The name comes from getResourceName on the failing id, for example
    // an id that resolves to "com.galvoria.client:id/toolbar".
    String missingId = rootView.getResources().getResourceName(id);
    // Every one of the nine lookup failures ends in this same NullPointerException, so callers see
    // one exception type whichever id was absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
