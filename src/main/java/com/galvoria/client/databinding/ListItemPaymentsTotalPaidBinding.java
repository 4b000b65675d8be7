/*
 * Binds the total-paid payments row. inflate loads layout list_item_payments_total_paid, and bind
 * fetches three required TranslatableTextViews (amount, subtitle, title) under a ConstraintLayout
 * root. The fields have the same names and types as the payments-details binding, but this class
 * is tied only to its own layout. A binding exists only after bind has found all three views.
 * Otherwise bind throws with the first missing ID.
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

public final class ListItemPaymentsTotalPaidBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TranslatableTextView amount;

  @NonNull
  public final TranslatableTextView subtitle;

  @NonNull
  public final TranslatableTextView title;

  /**
   * Plain field assignment. Null checks are done only in bind, so direct callers must pass real
   * views.
   */
  public ListItemPaymentsTotalPaidBinding(@NonNull ConstraintLayout rootView,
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
  public static ListItemPaymentsTotalPaidBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemPaymentsTotalPaidBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against the parent for layout params without attaching. The optional attach follows
    // as a separate step.
    View root = inflater.inflate(R.layout.list_item_payments_total_paid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemPaymentsTotalPaidBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that the first missing view can be reported.
    int id;
    // Each null lookup breaks out of this block to the exception below. For example, a missing
    // subtitle stops the search before title is looked up.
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

      // Throws ClassCastException if the root view is not a ConstraintLayout.
      return new ListItemPaymentsTotalPaidBinding((ConstraintLayout) rootView, amount, subtitle,
          title);
    }
    // The message gives the package-qualified resource name of the failed ID, such as one ending
    // in id/subtitle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
