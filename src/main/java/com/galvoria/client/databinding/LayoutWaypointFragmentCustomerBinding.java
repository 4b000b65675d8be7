/*
 * Binds the waypoint customer layout: the customer name, a contact label and two icon views for
 * calling and messaging, under a ConstraintLayout root. inflate builds the tree and bind resolves
 * the four children by id in declaration order, casting the root last. Every field is required:
 * one missing child makes bind throw with that child's id instead of returning a partly filled
 * binding.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvoria.client.R;
import com.galvoria.client.ui.Views.FontAwesomeTextView;
import com.galvoria.client.util.ui.custom_views.TranslatableTextView;

public final class LayoutWaypointFragmentCustomerBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final FontAwesomeTextView callCustomer;

  @NonNull
  public final TextView customerName;

  @NonNull
  public final FontAwesomeTextView messageCustomer;

  @NonNull
  public final TranslatableTextView wayPointContact;

  public LayoutWaypointFragmentCustomerBinding(@NonNull ConstraintLayout rootView,
      @NonNull FontAwesomeTextView callCustomer, @NonNull TextView customerName,
      @NonNull FontAwesomeTextView messageCustomer,
      @NonNull TranslatableTextView wayPointContact) {
    this.rootView = rootView;
    this.callCustomer = callCustomer;
    this.customerName = customerName;
    this.messageCustomer = messageCustomer;
    this.wayPointContact = wayPointContact;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutWaypointFragmentCustomerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutWaypointFragmentCustomerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is created detached with params for the given parent. It is attached afterwards
    // only on request, which requires a non-null parent.
    View root = inflater.inflate(R.layout.layout_waypoint_fragment_customer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutWaypointFragmentCustomerBinding bind(@NonNull View rootView) {
    // Each failed lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.call_customer;
      FontAwesomeTextView callCustomer = ViewBindings.findChildViewById(rootView, id);
      if (callCustomer == null) {
        break missingId;
      }

      id = R.id.customer_name;
      // The customer name is a plain TextView, while the icons and contact label use custom types.
      // A view of a different class under this id fails the assignment with ClassCastException.
      TextView customerName = ViewBindings.findChildViewById(rootView, id);
      if (customerName == null) {
        break missingId;
      }

      id = R.id.message_customer;
      FontAwesomeTextView messageCustomer = ViewBindings.findChildViewById(rootView, id);
      if (messageCustomer == null) {
        break missingId;
      }

      id = R.id.way_point_contact;
      TranslatableTextView wayPointContact = ViewBindings.findChildViewById(rootView, id);
      if (wayPointContact == null) {
        break missingId;
      }

      // Reached only after all four lookups succeed. The root must be a ConstraintLayout for this
      // cast to pass.
      return new LayoutWaypointFragmentCustomerBinding((ConstraintLayout) rootView, callCustomer,
          customerName, messageCustomer, wayPointContact);
    }
    // For example, if only message_customer is missing, the break leaves id at
    // R.id.message_customer and that name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
