/*
 * Maps the layout R.layout.activity_collect_cash onto typed fields: a RelativeLayout root and
 * three TranslatableTextView children. inflate builds the view tree and hands it to bind. Callers
 * that already hold a tree can call bind directly. bind returns a binding only when every child is
 * found, and otherwise throws.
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

public final class ActivityCollectCashBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TranslatableTextView cashAmountLabelTitle;

  @NonNull
  public final TranslatableTextView cashAmountLabelValue;

  @NonNull
  public final TranslatableTextView collectCashButton;

  public ActivityCollectCashBinding(@NonNull RelativeLayout rootView,
      @NonNull TranslatableTextView cashAmountLabelTitle,
      @NonNull TranslatableTextView cashAmountLabelValue,
      @NonNull TranslatableTextView collectCashButton) {
    this.rootView = rootView;
    this.cashAmountLabelTitle = cashAmountLabelTitle;
    this.cashAmountLabelValue = cashAmountLabelValue;
    this.collectCashButton = collectCashButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCollectCashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCollectCashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build matching layout params, and attaching is
    // left to the addView below. A true attachToParent therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_collect_cash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCollectCashBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to report its resource name.
    int id;
    // Lookups run title, value, then button, and id always holds the last ID tried. For example,
    // if the value label is absent, the title is found and dropped, and the message names
    // cash_amount_label_value.
    missingId: {
      id = R.id.cash_amount_label_title;
      TranslatableTextView cashAmountLabelTitle = ViewBindings.findChildViewById(rootView, id);
      if (cashAmountLabelTitle == null) {
        break missingId;
      }

      id = R.id.cash_amount_label_value;
      TranslatableTextView cashAmountLabelValue = ViewBindings.findChildViewById(rootView, id);
      if (cashAmountLabelValue == null) {
        break missingId;
      }

      id = R.id.collect_cash_button;
      TranslatableTextView collectCashButton = ViewBindings.findChildViewById(rootView, id);
      if (collectCashButton == null) {
        break missingId;
      }

      // The cast requires a RelativeLayout root; any other root type throws ClassCastException
      // here instead of the NullPointerException below.
      return new ActivityCollectCashBinding((RelativeLayout) rootView, cashAmountLabelTitle,
          cashAmountLabelValue, collectCashButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
