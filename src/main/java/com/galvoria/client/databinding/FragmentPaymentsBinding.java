/*
 * Binds the payments screen, whose NestedScrollView root holds a content container, previous and
 * next date controls, a date range text, a progress bar and two included sub-layouts. bind
 * resolves each child by id. For the two included layouts it finds their root view and hands it to
 * that layout's own binding class, so the result nests a details binding and an orders binding. A
 * missing view at either level ends in a NullPointerException naming it.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvoria.client.R;
import com.galvoria.client.ui.Views.BringgProgressBar;
import com.galvoria.client.ui.Views.FontAwesomeTextView;
import com.galvoria.client.util.ui.custom_views.TranslatableTextView;

public final class FragmentPaymentsBinding implements ViewBinding {
  /**
   * Root of the scrollable screen; getRoot returns it as a NestedScrollView.
   */
  @NonNull
  public final NestedScrollView rootView;

  @NonNull
  public final ConstraintLayout content;

  @NonNull
  public final FontAwesomeTextView dateNext;

  @NonNull
  public final FontAwesomeTextView datePrev;

  /**
   * Nested binding for the included details layout, built by LayoutPaymentsDetailsV2Binding.bind
   * rather than by a single view lookup.
   */
  @NonNull
  public final LayoutPaymentsDetailsV2Binding layoutPaymentsDetails;

  @NonNull
  public final LayoutPaymentsOrdersBinding layoutPaymentsOrders;

  @NonNull
  public final TranslatableTextView paymentsDateRange;

  @NonNull
  public final BringgProgressBar progress;

  public FragmentPaymentsBinding(@NonNull NestedScrollView rootView,
      @NonNull ConstraintLayout content, @NonNull FontAwesomeTextView dateNext,
      @NonNull FontAwesomeTextView datePrev,
      @NonNull LayoutPaymentsDetailsV2Binding layoutPaymentsDetails,
      @NonNull LayoutPaymentsOrdersBinding layoutPaymentsOrders,
      @NonNull TranslatableTextView paymentsDateRange, @NonNull BringgProgressBar progress) {
    this.rootView = rootView;
    this.content = content;
    this.dateNext = dateNext;
    this.datePrev = datePrev;
    this.layoutPaymentsDetails = layoutPaymentsDetails;
    this.layoutPaymentsOrders = layoutPaymentsOrders;
    this.paymentsDateRange = paymentsDateRange;
    this.progress = progress;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPaymentsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPaymentsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only; attachToParent true then adds the root via addView and
    // requires parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_payments, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPaymentsBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block keeps in id the identifier being looked up, so breaking out on the first
    // null lets the shared code below report that exact view.
    missingId: {
      id = R.id.content;
      ConstraintLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.date_next;
      FontAwesomeTextView dateNext = ViewBindings.findChildViewById(rootView, id);
      if (dateNext == null) {
        break missingId;
      }

      id = R.id.date_prev;
      FontAwesomeTextView datePrev = ViewBindings.findChildViewById(rootView, id);
      if (datePrev == null) {
        break missingId;
      }

      id = R.id.layout_payments_details;
      // Looked up as a plain View because only the included layout's root is needed here; its own
      // bind then checks the views inside it.
      View layoutPaymentsDetails = ViewBindings.findChildViewById(rootView, id);
      if (layoutPaymentsDetails == null) {
        break missingId;
      }
      // If the included layout lacks one of its own required views, the nested bind throws its own
      // exception from here, before the later lookups run.
      LayoutPaymentsDetailsV2Binding binding_layoutPaymentsDetails = LayoutPaymentsDetailsV2Binding.bind(layoutPaymentsDetails);

      id = R.id.layout_payments_orders;
      View layoutPaymentsOrders = ViewBindings.findChildViewById(rootView, id);
      if (layoutPaymentsOrders == null) {
        break missingId;
      }
      LayoutPaymentsOrdersBinding binding_layoutPaymentsOrders = LayoutPaymentsOrdersBinding.bind(layoutPaymentsOrders);

      id = R.id.payments_date_range;
      TranslatableTextView paymentsDateRange = ViewBindings.findChildViewById(rootView, id);
      if (paymentsDateRange == null) {
        break missingId;
      }

      id = R.id.progress;
      BringgProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      // The cast requires the layout root to be a NestedScrollView.
      return new FragmentPaymentsBinding((NestedScrollView) rootView, content, dateNext, datePrev,
          binding_layoutPaymentsDetails, binding_layoutPaymentsOrders, paymentsDateRange, progress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
