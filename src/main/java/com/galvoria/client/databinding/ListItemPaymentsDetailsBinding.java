/*
 * Binds the payments-details row. inflate loads layout list_item_payments_details and hands its
 * root to bind. bind resolves the amount, subtitle and title TranslatableTextViews below a
 * ConstraintLayout root. bind either returns a binding with all three fields set or throws, so
 * fields of a held binding are never null. getRoot returns the ConstraintLayout for attaching to a
 * list.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvoria.client.R;
import com.galvoria.client.util.ui.custom_views.TranslatableTextView;

public final class ListItemPaymentsDetailsBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TranslatableTextView amount;

  @NonNull
  public final TranslatableTextView subtitle;

  @NonNull
  public final TranslatableTextView title;

  /**
   * Stores the given views as they are. Only bind checks that they exist.
   */
  public ListItemPaymentsDetailsBinding(@NonNull ConstraintLayout rootView,
      @NonNull TranslatableTextView amount, @NonNull TranslatableTextView subtitle,
      @NonNull TranslatableTextView title) {
    this.rootView = rootView;
    this.amount = amount;
    this.subtitle = subtitle;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemPaymentsDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemPaymentsDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent serves only for layout params here. Attaching happens separately below, and only
    // when requested.
    View root = inflater.inflate(R.layout.list_item_payments_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemPaymentsDetailsBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that the first missing view can be reported.
    int id;
    // Lookups run in the order amount, subtitle, title. If amount and title were both absent, only
    // amount would be reported, because the first break ends the search.
    missingId: {
      id = R.id.amount;
      TranslatableTextView amount = ViewBindings.findChildViewById(rootView, id);
      if (amount == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TranslatableTextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.title;
      TranslatableTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout; any other root class throws
      // ClassCastException.
      return new ListItemPaymentsDetailsBinding((ConstraintLayout) rootView, amount, subtitle,
          title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
