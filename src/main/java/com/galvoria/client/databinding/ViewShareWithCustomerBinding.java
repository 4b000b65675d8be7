/*
 * Wraps a layout whose root is itself a single BringgCheckBox and gives typed access to it. bind
 * checks and casts the view, and the inflate overloads build the layout and pass its root to bind.
 * Both fields hold one object, so checked state read through cbShareWithCustomer is the root's
 * state.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galvoria.client.R;
import com.galvoria.client.ui.Views.BringgCheckBox;

import java.util.Objects;

public final class ViewShareWithCustomerBinding implements ViewBinding {
  @NonNull
  public final BringgCheckBox rootView;

  @NonNull
  public final BringgCheckBox cbShareWithCustomer;

  public ViewShareWithCustomerBinding(@NonNull BringgCheckBox rootView,
      @NonNull BringgCheckBox cbShareWithCustomer) {
    this.rootView = rootView;
    this.cbShareWithCustomer = cbShareWithCustomer;
  }

  @Override
  @NonNull
  public BringgCheckBox getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewShareWithCustomerBinding bind(@NonNull View rootView) {
    // A null argument fails here with a NullPointerException whose message is "rootView".
    Objects.requireNonNull(rootView, "rootView");

    // Because the check box is the root, no child lookup runs; a root of another type throws
    // ClassCastException here.
    BringgCheckBox cbShareWithCustomer = (BringgCheckBox) rootView;

    return new ViewShareWithCustomerBinding((BringgCheckBox) rootView, cbShareWithCustomer
    );
  }

  @NonNull
  public static ViewShareWithCustomerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewShareWithCustomerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view as the check box rather than parent; the later addView needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.view_share_with_customer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
