/*
 * Binds the payment signature layout, giving typed access to the amount text, the next button and
 * the signature view. inflate builds the tree and passes it to bind. bind checks the three
 * required views in turn and either returns the binding or throws with the name of the first one
 * it could not find.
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
import com.galvoria.client.ui.actions.views.SignatureView;
import com.galvoria.client.util.ui.custom_views.TranslatableTextView;

public final class FragmentPaymentSignatureBinding implements ViewBinding {
  /**
   * The layout root, returned unchanged by getRoot.
   */
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TranslatableTextView paymentCurrentAmount;

  @NonNull
  public final BringgButton paymentNext;

  @NonNull
  public final SignatureView paymentSignature;

  public FragmentPaymentSignatureBinding(@NonNull RelativeLayout rootView,
      @NonNull TranslatableTextView paymentCurrentAmount, @NonNull BringgButton paymentNext,
      @NonNull SignatureView paymentSignature) {
    this.rootView = rootView;
    this.paymentCurrentAmount = paymentCurrentAmount;
    this.paymentNext = paymentNext;
    this.paymentSignature = paymentSignature;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPaymentSignatureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPaymentSignatureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is handed to the inflater only for layout params; when attachToParent is true the
    // view is added afterwards, and parent must then not be null.
    View root = inflater.inflate(R.layout.fragment_payment_signature, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPaymentSignatureBinding bind(@NonNull View rootView) {
    int id;
    // A lookup that returns null exits the block with id still holding the identifier that failed.
    // For example, a tree lacking payment_next reports that name, because payment_current_amount
    // was already found.
    missingId: {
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

      id = R.id.payment_signature;
      SignatureView paymentSignature = ViewBindings.findChildViewById(rootView, id);
      if (paymentSignature == null) {
        break missingId;
      }

      // The cast assumes the root of the layout is a RelativeLayout.
      return new FragmentPaymentSignatureBinding((RelativeLayout) rootView, paymentCurrentAmount,
          paymentNext, paymentSignature);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
