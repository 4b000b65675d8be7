/*
 * Binds the pickup checklist layout: an address text, a navigate control, a separator image, a
 * list view for the checklist and a checkout button. inflate builds the tree and calls bind. bind
 * requires all five children to be present and returns a binding holding them, or throws a
 * NullPointerException naming the first absent one.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvoria.client.R;
import com.galvoria.client.ui.Views.BringgButton;
import com.galvoria.client.ui.Views.BringgTextView;
import com.galvoria.client.ui.Views.FontAwesomeTextView;

public final class FragmentPickupChecklistBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final BringgTextView address;

  @NonNull
  public final BringgButton buttonCheckout;

  /**
   * A plain ListView, so its rows come from whatever adapter the caller sets on it.
   */
  @NonNull
  public final ListView checkList;

  @NonNull
  public final FontAwesomeTextView navigate;

  @NonNull
  public final ImageView separator;

  public FragmentPickupChecklistBinding(@NonNull RelativeLayout rootView,
      @NonNull BringgTextView address, @NonNull BringgButton buttonCheckout,
      @NonNull ListView checkList, @NonNull FontAwesomeTextView navigate,
      @NonNull ImageView separator) {
    this.rootView = rootView;
    this.address = address;
    this.buttonCheckout = buttonCheckout;
    this.checkList = checkList;
    this.navigate = navigate;
    this.separator = separator;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPickupChecklistBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPickupChecklistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater only reads layout params from parent; attaching happens in the addView below,
    // so attachToParent true with a null parent fails there.
    View root = inflater.inflate(R.layout.fragment_pickup_checklist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPickupChecklistBinding bind(@NonNull View rootView) {
    int id;
    // Checks run address, button_checkout, check_list, navigate, separator. The first null breaks
    // out with id naming that view, so later views are never looked up.
    missingId: {
      id = R.id.address;
      BringgTextView address = ViewBindings.findChildViewById(rootView, id);
      if (address == null) {
        break missingId;
      }

      id = R.id.button_checkout;
      BringgButton buttonCheckout = ViewBindings.findChildViewById(rootView, id);
      if (buttonCheckout == null) {
        break missingId;
      }

      id = R.id.check_list;
      ListView checkList = ViewBindings.findChildViewById(rootView, id);
      if (checkList == null) {
        break missingId;
      }

      id = R.id.navigate;
      FontAwesomeTextView navigate = ViewBindings.findChildViewById(rootView, id);
      if (navigate == null) {
        break missingId;
      }

      id = R.id.separator;
      ImageView separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the layout root is not a RelativeLayout.
      return new FragmentPickupChecklistBinding((RelativeLayout) rootView, address, buttonCheckout,
          checkList, navigate, separator);
    }
    // Resolves the failed id to its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
