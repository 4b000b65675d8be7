/*
 * Binds the tip selection layout: two row containers, the tip_5, tip_10 and tip_15 views, the
 * tip_none view, a custom tip entry field, the amount text and the next button. Instances come
 * from inflate, which inflates the tip layout and calls bind, or from bind on a tree inflated
 * elsewhere. bind looks up the nine child views one by one and either returns a binding holding
 * them all or throws naming the first one missing, so a returned binding never holds a null view.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvoria.client.R;
import com.galvoria.client.ui.Views.BringgButton;
import com.galvoria.client.ui.Views.BringgEditText;
import com.galvoria.client.ui.Views.BringgTextView;
import com.galvoria.client.util.ui.custom_views.TranslatableTextView;

public final class FragmentPaymentTipBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final LinearLayout lowerTipRow;

  @NonNull
  public final TranslatableTextView paymentCurrentAmount;

  @NonNull
  public final BringgButton paymentNext;

  @NonNull
  public final BringgTextView tip10;

  @NonNull
  public final BringgTextView tip15;

  @NonNull
  public final BringgTextView tip5;

  /**
   * The custom tip field is an edit text type, unlike the other tip options, which are text views.
   */
  @NonNull
  public final BringgEditText tipCustom;

  @NonNull
  public final BringgTextView tipNone;

  @NonNull
  public final LinearLayout upperTipRow;

  public FragmentPaymentTipBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout lowerTipRow, @NonNull TranslatableTextView paymentCurrentAmount,
      @NonNull BringgButton paymentNext, @NonNull BringgTextView tip10, @NonNull BringgTextView tip15,
      @NonNull BringgTextView tip5, @NonNull BringgEditText tipCustom,
      @NonNull BringgTextView tipNone, @NonNull LinearLayout upperTipRow) {
    this.rootView = rootView;
    this.lowerTipRow = lowerTipRow;
    this.paymentCurrentAmount = paymentCurrentAmount;
    this.paymentNext = paymentNext;
    this.tip10 = tip10;
    this.tip15 = tip15;
    this.tip5 = tip5;
    this.tipCustom = tipCustom;
    this.tipNone = tipNone;
    this.upperTipRow = upperTipRow;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPaymentTipBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPaymentTipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater derive layout params from it
    // without adding the view. The addView below then attaches the view when asked, which requires
    // a non-null parent.
    View root = inflater.inflate(R.layout.fragment_payment_tip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPaymentTipBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup and the block is left on the first null, so the message
    // names the view that failed. Lookups run lower_tip_row, payment_current_amount, payment_next,
    // tip_10, tip_15, tip_5, tip_custom, tip_none, upper_tip_row, so a layout missing both rows
    // reports lower_tip_row.
    missingId: {
      id = R.id.lower_tip_row;
      LinearLayout lowerTipRow = ViewBindings.findChildViewById(rootView, id);
      if (lowerTipRow == null) {
        break missingId;
      }

      id = R.id.payment_current_amount;
      TranslatableTextView paymentCurrentAmount = ViewBindings.findChildViewById(rootView, id);
      if (paymentCurrentAmount == null) {
        break missingId;
      }

      id = R.id.payment_next;
      BringgButton paymentNext = ViewBindings.findChildViewById(rootView, id);
      if (paymentNext == null) {
        break missingId;
      }

      id = R.id.tip_10;
      BringgTextView tip10 = ViewBindings.findChildViewById(rootView, id);
      if (tip10 == null) {
        break missingId;
      }

      id = R.id.tip_15;
      BringgTextView tip15 = ViewBindings.findChildViewById(rootView, id);
      if (tip15 == null) {
        break missingId;
      }

      id = R.id.tip_5;
      BringgTextView tip5 = ViewBindings.findChildViewById(rootView, id);
      if (tip5 == null) {
        break missingId;
      }

      id = R.id.tip_custom;
      BringgEditText tipCustom = ViewBindings.findChildViewById(rootView, id);
      if (tipCustom == null) {
        break missingId;
      }

      id = R.id.tip_none;
      BringgTextView tipNone = ViewBindings.findChildViewById(rootView, id);
      if (tipNone == null) {
        break missingId;
      }

      id = R.id.upper_tip_row;
      LinearLayout upperTipRow = ViewBindings.findChildViewById(rootView, id);
      if (upperTipRow == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeeded; the cast requires a RelativeLayout root.
      return new FragmentPaymentTipBinding((RelativeLayout) rootView, lowerTipRow,
          paymentCurrentAmount, paymentNext, tip10, tip15, tip5, tipCustom, tipNone, upperTipRow);
    }
    // Builds the error text from the resource name of the failed id; a missing tip_custom yields a
    // message ending in its qualified id/tip_custom name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
