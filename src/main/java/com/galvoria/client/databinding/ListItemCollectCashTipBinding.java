/*
 * Wraps the cash tip row, a LinearLayout with a currency text and a value text. bind finds the two
 * texts under the root and reuses the root itself as collectTipFirstLayout, so that field and
 * rootView are one object. A text view that cannot be found ends binding in a NullPointerException
 * naming its id.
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
import com.galvoria.client.util.ui.custom_views.TranslatableTextView;

public final class ListItemCollectCashTipBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TranslatableTextView collectTipCurrency;

  /**
   * Same object as rootView, set in bind from the root rather than found among its children.
   */
  @NonNull
  public final LinearLayout collectTipFirstLayout;

  @NonNull
  public final TranslatableTextView collectTipValue;

  public ListItemCollectCashTipBinding(@NonNull LinearLayout rootView,
      @NonNull TranslatableTextView collectTipCurrency,
      @NonNull LinearLayout collectTipFirstLayout,
      @NonNull TranslatableTextView collectTipValue) {
    this.rootView = rootView;
    this.collectTipCurrency = collectTipCurrency;
    this.collectTipFirstLayout = collectTipFirstLayout;
    this.collectTipValue = collectTipValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemCollectCashTipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemCollectCashTipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true the row is added to parent here, so parent must then be non-null.
    View root = inflater.inflate(R.layout.list_item_collect_cash_tip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemCollectCashTipBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id that was not found.
    int id;
    missingId: {
      id = R.id.collect_tip_currency;
      TranslatableTextView collectTipCurrency = ViewBindings.findChildViewById(rootView, id);
      if (collectTipCurrency == null) {
        break missingId;
      }

      // No lookup or null check, since findChildViewById never matches the root itself. A
      // ClassCastException here means the root is not a LinearLayout.
      LinearLayout collectTipFirstLayout = (LinearLayout) rootView;

      id = R.id.collect_tip_value;
      TranslatableTextView collectTipValue = ViewBindings.findChildViewById(rootView, id);
      if (collectTipValue == null) {
        break missingId;
      }

      return new ListItemCollectCashTipBinding((LinearLayout) rootView, collectTipCurrency,
          collectTipFirstLayout, collectTipValue);
    }
    // id names whichever of the two text views was absent first, currency before value.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
