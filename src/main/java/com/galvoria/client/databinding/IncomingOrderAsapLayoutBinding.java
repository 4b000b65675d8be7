/*
 * Gives typed access to a layout whose root is itself a custom text view. bind does no child
 * lookups. It casts the root once per field, so both fields hold the same object.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galvoria.client.R;
import com.galvoria.client.ui.Views.BringgTextView;

public final class IncomingOrderAsapLayoutBinding implements ViewBinding {
  @NonNull
  public final BringgTextView rootView;

  @NonNull
  public final BringgTextView incomingTaskAsap;

  public IncomingOrderAsapLayoutBinding(@NonNull BringgTextView rootView,
      @NonNull BringgTextView incomingTaskAsap) {
    this.rootView = rootView;
    this.incomingTaskAsap = incomingTaskAsap;
  }

  @Override
  @NonNull
  public BringgTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static IncomingOrderAsapLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncomingOrderAsapLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is only for layout params, because attaching happens in the addView call below. A
    // true attachToParent therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.incoming_order_asap_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncomingOrderAsapLayoutBinding bind(@NonNull View rootView) {
    // Gives a null root a NullPointerException with the message "rootView" before the casts run.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Both casts require the root to be the custom text view type; any other view throws
    // ClassCastException.
    return new IncomingOrderAsapLayoutBinding((BringgTextView) rootView,
        (BringgTextView) rootView);
  }
}
