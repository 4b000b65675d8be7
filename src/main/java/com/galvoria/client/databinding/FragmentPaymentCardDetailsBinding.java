/*
 * Keeps typed references to the card number, expiry month, expiry year and CVC fields, the amount
 * text and the next button of one payment card layout. The inflate methods build the view tree and
 * hand it to bind, and bind can also be called on a tree inflated elsewhere. bind either returns a
 * binding whose final fields all point into that tree or throws naming the first absent view.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvoria.client.R;
import com.galvoria.client.ui.Views.BringgButton;
import com.galvoria.client.util.ui.custom_views.AppFontEditText;
import com.galvoria.client.util.ui.custom_views.TranslatableTextView;

public final class FragmentPaymentCardDetailsBinding implements ViewBinding {
  /**
   * Same instance that getRoot returns; it is typed RelativeLayout because bind casts the root to
   * that type.
   */
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final AppFontEditText cardCvc;

  @NonNull
  public final AppFontEditText cardExpMonth;

  @NonNull
  public final AppFontEditText cardExpYear;

  @NonNull
  public final AppFontEditText cardNumber;

  @NonNull
  public final TranslatableTextView paymentCurrentAmount;

  @NonNull
  public final BringgButton paymentNext;

  public FragmentPaymentCardDetailsBinding(@NonNull RelativeLayout rootView,
      @NonNull AppFontEditText cardCvc, @NonNull AppFontEditText cardExpMonth,
      @NonNull AppFontEditText cardExpYear, @NonNull AppFontEditText cardNumber,
      @NonNull TranslatableTextView paymentCurrentAmount, @NonNull BringgButton paymentNext) {
    this.rootView = rootView;
    this.cardCvc = cardCvc;
    this.cardExpMonth = cardExpMonth;
    this.cardExpYear = cardExpYear;
    this.cardNumber = cardNumber;
    this.paymentCurrentAmount = paymentCurrentAmount;
    this.paymentNext = paymentNext;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPaymentCardDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no container layout params and stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPaymentCardDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching is done by the addView below, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_payment_card_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPaymentCardDetailsBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block with id still set to the identifier just tried,
    // so the exception names the first missing view in lookup order, from card_cvc to
    // payment_next.
    missingId: {
      id = R.id.card_cvc;
      AppFontEditText cardCvc = ViewBindings.findChildViewById(rootView, id);
      if (cardCvc == null) {
        break missingId;
      }

      id = R.id.card_exp_month;
      AppFontEditText cardExpMonth = ViewBindings.findChildViewById(rootView, id);
      if (cardExpMonth == null) {
        break missingId;
      }

      id = R.id.card_exp_year;
      AppFontEditText cardExpYear = ViewBindings.findChildViewById(rootView, id);
      if (cardExpYear == null) {
        break missingId;
      }

      id = R.id.card_number;
      AppFontEditText cardNumber = ViewBindings.findChildViewById(rootView, id);
      if (cardNumber == null) {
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

      // Throws ClassCastException if the given root is not a RelativeLayout.
      return new FragmentPaymentCardDetailsBinding((RelativeLayout) rootView, cardCvc, cardExpMonth,
          cardExpYear, cardNumber, paymentCurrentAmount, paymentNext);
    }
    // getResourceName turns the numeric id into its qualified resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
