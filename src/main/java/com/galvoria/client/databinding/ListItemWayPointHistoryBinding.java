/*
 * Holds typed references to the views of the list_item_way_point_history layout: a LinearLayout
 * root, six TranslatableTextView fields and a nested LayoutWaypointFragmentCustomerBinding. Both
 * inflate overloads end in bind, which finds each child by ID and builds an instance only when
 * every lookup succeeds. All fields are set once, in the constructor.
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

public final class ListItemWayPointHistoryBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TranslatableTextView address;

  @NonNull
  public final TranslatableTextView arrivedAt;

  /**
   * The found customer_title view is passed to that class's bind method, and that binding is
   * stored here instead of the raw View.
   */
  @NonNull
  public final LayoutWaypointFragmentCustomerBinding customerTitle;

  @NonNull
  public final TranslatableTextView endedAt;

  @NonNull
  public final TranslatableTextView scheduledAt;

  @NonNull
  public final TranslatableTextView startedAt;

  @NonNull
  public final TranslatableTextView totalTime;

  public ListItemWayPointHistoryBinding(@NonNull LinearLayout rootView,
      @NonNull TranslatableTextView address, @NonNull TranslatableTextView arrivedAt,
      @NonNull LayoutWaypointFragmentCustomerBinding customerTitle,
      @NonNull TranslatableTextView endedAt, @NonNull TranslatableTextView scheduledAt,
      @NonNull TranslatableTextView startedAt, @NonNull TranslatableTextView totalTime) {
    this.rootView = rootView;
    this.address = address;
    this.arrivedAt = arrivedAt;
    this.customerTitle = customerTitle;
    this.endedAt = endedAt;
    this.scheduledAt = scheduledAt;
    this.startedAt = startedAt;
    this.totalTime = totalTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the root typed as LinearLayout, narrowing the View type that the ViewBinding
    // interface declares, so callers need no cast.
    return rootView;
  }

  @NonNull
  public static ListItemWayPointHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemWayPointHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed here but the inflater is told not to attach the view; attaching is done
    // by addView below, so attachToParent true with a null parent throws a NullPointerException.
    View root = inflater.inflate(R.layout.list_item_way_point_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemWayPointHistoryBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be reported.
    int id;
    // Each failed lookup breaks out of this labelled block with id still holding the ID that
    // failed, so the first missing view, in this order, is the one reported.
    missingId: {
      id = R.id.address;
      TranslatableTextView address = ViewBindings.findChildViewById(rootView, id);
      if (address == null) {
        break missingId;
      }

      id = R.id.arrived_at;
      TranslatableTextView arrivedAt = ViewBindings.findChildViewById(rootView, id);
      if (arrivedAt == null) {
        break missingId;
      }

      id = R.id.customer_title;
      View customerTitle = ViewBindings.findChildViewById(rootView, id);
      if (customerTitle == null) {
        break missingId;
      }
      // This runs only after the null check above, so the nested bind always gets a non-null view.
      LayoutWaypointFragmentCustomerBinding binding_customerTitle = LayoutWaypointFragmentCustomerBinding.bind(customerTitle);

      id = R.id.ended_at;
      TranslatableTextView endedAt = ViewBindings.findChildViewById(rootView, id);
      if (endedAt == null) {
        break missingId;
      }

      id = R.id.scheduled_at;
      TranslatableTextView scheduledAt = ViewBindings.findChildViewById(rootView, id);
      if (scheduledAt == null) {
        break missingId;
      }

      id = R.id.started_at;
      TranslatableTextView startedAt = ViewBindings.findChildViewById(rootView, id);
      if (startedAt == null) {
        break missingId;
      }

      id = R.id.total_time;
      TranslatableTextView totalTime = ViewBindings.findChildViewById(rootView, id);
      if (totalTime == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout; any other root type fails here with a
      // ClassCastException.
      return new ListItemWayPointHistoryBinding((LinearLayout) rootView, address, arrivedAt,
          binding_customerTitle, endedAt, scheduledAt, startedAt, totalTime);
    }
    // getResourceName turns the failed integer ID into its readable resource name, so the message
    // names the view, for example total_time.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
