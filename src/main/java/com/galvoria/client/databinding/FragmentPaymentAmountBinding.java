/*
 * Binds the fragment_payment_amount layout's amount field and next button into final typed fields.
 * inflate builds the tree and hands its root to bind. bind finds both children by id and returns a
 * binding, or throws naming whichever id is missing first.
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

public final class FragmentPaymentAmountBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final AppFontEditText paymentAmount;

  @NonNull
  public final BringgButton paymentNext;

  public FragmentPaymentAmountBinding(@NonNull RelativeLayout rootView,
      @NonNull AppFontEditText paymentAmount, @NonNull BringgButton paymentNext) {
    this.rootView = rootView;
    this.paymentAmount = paymentAmount;
    this.paymentNext = paymentNext;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPaymentAmountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPaymentAmountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes layout params; attaching happens below so bind receives this layout's
    // root. attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_payment_amount, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPaymentAmountBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    // A null lookup breaks out with id still set. If payment_amount exists but payment_next does
    // not, payment_next is the name reported.
    missingId: {
      id = R.id.payment_amount;
      AppFontEditText paymentAmount = ViewBindings.findChildViewById(rootView, id);
      if (paymentAmount == null) {
        break missingId;
      }

      id = R.id.payment_next;
      BringgButton paymentNext = ViewBindings.findChildViewById(rootView, id);
      if (paymentNext == null) {
        break missingId;
      }

      // The cast requires a RelativeLayout root and throws ClassCastException otherwise.
      return new FragmentPaymentAmountBinding((RelativeLayout) rootView, paymentAmount,
          paymentNext);
    }
    // Resolves the failing id to its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
