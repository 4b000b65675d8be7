/*
 * Wraps the tip row, a LinearLayout with currency, percentage and value texts. bind resolves the
 * three texts in that order under the root and reuses the root itself as collectTipFirstLayout, so
 * that field and rootView are the same object. The first text view not found stops binding with a
 * NullPointerException naming its id. The layout has the same shape as the cash tip row plus the
 * percentage text.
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

public final class ListItemCollectTipBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TranslatableTextView collectTipCurrency;

  @NonNull
  public final LinearLayout collectTipFirstLayout;

  /**
   * Present only in this holder, not in the cash tip holder; binding fails if the layout lacks it.
   */
  @NonNull
  public final TranslatableTextView collectTipPercentage;

  @NonNull
  public final TranslatableTextView collectTipValue;

  public ListItemCollectTipBinding(@NonNull LinearLayout rootView,
      @NonNull TranslatableTextView collectTipCurrency,
      @NonNull LinearLayout collectTipFirstLayout,
      @NonNull TranslatableTextView collectTipPercentage,
      @NonNull TranslatableTextView collectTipValue) {
    this.rootView = rootView;
    this.collectTipCurrency = collectTipCurrency;
    this.collectTipFirstLayout = collectTipFirstLayout;
    this.collectTipPercentage = collectTipPercentage;
    this.collectTipValue = collectTipValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemCollectTipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemCollectTipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. Attaching is done by hand below, so a null parent
    // must come with attachToParent false.
    View root = inflater.inflate(R.layout.list_item_collect_tip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemCollectTipBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id that was not found.
    int id;
    missingId: {
      id = R.id.collect_tip_currency;
      TranslatableTextView collectTipCurrency = ViewBindings.findChildViewById(rootView, id);
      if (collectTipCurrency == null) {
        break missingId;
      }

      // The root is reused directly instead of searched for, because findChildViewById looks only
      // below the root; the field therefore always equals rootView.
      LinearLayout collectTipFirstLayout = (LinearLayout) rootView;

      id = R.id.collect_tip_percentage;
      TranslatableTextView collectTipPercentage = ViewBindings.findChildViewById(rootView, id);
      if (collectTipPercentage == null) {
        break missingId;
      }

      id = R.id.collect_tip_value;
      TranslatableTextView collectTipValue = ViewBindings.findChildViewById(rootView, id);
      if (collectTipValue == null) {
        break missingId;
      }

      return new ListItemCollectTipBinding((LinearLayout) rootView, collectTipCurrency,
          collectTipFirstLayout, collectTipPercentage, collectTipValue);
    }
    // If percentage and value are both absent, id names collect_tip_percentage, the earlier
    // lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
