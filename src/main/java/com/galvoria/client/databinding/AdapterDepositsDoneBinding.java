/*
 * Binds the adapter_deposits_done layout: a RelativeLayout root with three TranslatableTextView
 * children found by the ids deposit_amount, deposited_at and external_id. inflate builds the tree
 * and hands it to bind, which looks up the three ids in that order. bind throws a
 * NullPointerException carrying the resource name of the first id not found.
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
import com.galvoria.client.util.ui.custom_views.TranslatableTextView;

public final class AdapterDepositsDoneBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TranslatableTextView depositAmount;

  @NonNull
  public final TranslatableTextView depositedAt;

  @NonNull
  public final TranslatableTextView externalId;

  public AdapterDepositsDoneBinding(@NonNull RelativeLayout rootView,
      @NonNull TranslatableTextView depositAmount, @NonNull TranslatableTextView depositedAt,
      @NonNull TranslatableTextView externalId) {
    this.rootView = rootView;
    this.depositAmount = depositAmount;
    this.depositedAt = depositedAt;
    this.externalId = externalId;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterDepositsDoneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing the parent with attachToParent false gives the root layout parameters for that parent
   * without adding it. Passing true with a null parent throws at addView before bind runs.
   */
  @NonNull
  public static AdapterDepositsDoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.adapter_deposits_done, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterDepositsDoneBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      // Ids are checked in the order deposit_amount, deposited_at, external_id. If the last two
      // are both absent, the error names deposited_at.
      id = R.id.deposit_amount;
      TranslatableTextView depositAmount = ViewBindings.findChildViewById(rootView, id);
      if (depositAmount == null) {
        break missingId;
      }

      id = R.id.deposited_at;
      TranslatableTextView depositedAt = ViewBindings.findChildViewById(rootView, id);
      if (depositedAt == null) {
        break missingId;
      }

      id = R.id.external_id;
      TranslatableTextView externalId = ViewBindings.findChildViewById(rootView, id);
      if (externalId == null) {
        break missingId;
      }

      // The cast needs a RelativeLayout root. The three found views are stored as final fields, so
      // each successful call to bind yields a new, fully populated object.
      return new AdapterDepositsDoneBinding((RelativeLayout) rootView, depositAmount, depositedAt,
          externalId);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
