/*
 * Binds the adapter_deposits_open layout to typed fields: a RelativeLayout root and two
 * TranslatableTextView children. Both inflate overloads build the view tree and pass its root to
 * bind. bind looks up each child by id and hands the views to the constructor, which only stores
 * them.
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

public final class AdapterDepositsOpenBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TranslatableTextView depositReadyLabel;

  @NonNull
  public final TranslatableTextView externalId;

  public AdapterDepositsOpenBinding(@NonNull RelativeLayout rootView,
      @NonNull TranslatableTextView depositReadyLabel, @NonNull TranslatableTextView externalId) {
    this.rootView = rootView;
    this.depositReadyLabel = depositReadyLabel;
    this.externalId = externalId;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterDepositsOpenBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout parameters are not resolved against any container, and
    // the view is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterDepositsOpenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so parent only supplies layout parameters. The
    // view is added to parent afterwards, and only when attachToParent is true, which then
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.adapter_deposits_open, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterDepositsOpenBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error message.
    int id;
    // id is set before each search, so a break leaves id holding the first child that was not
    // found. Lookups run in field order: depositReadyLabel, then externalId.
    missingId: {
      id = R.id.deposit_ready_label;
      TranslatableTextView depositReadyLabel = ViewBindings.findChildViewById(rootView, id);
      if (depositReadyLabel == null) {
        break missingId;
      }

      id = R.id.external_id;
      TranslatableTextView externalId = ViewBindings.findChildViewById(rootView, id);
      if (externalId == null) {
        break missingId;
      }

      // If the layout's root is not a RelativeLayout, this cast throws ClassCastException.
      return new AdapterDepositsOpenBinding((RelativeLayout) rootView, depositReadyLabel,
          externalId);
    }
    // getResourceName turns the numeric id into its full resource name, so the exception message
    // identifies the view by name rather than by number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
