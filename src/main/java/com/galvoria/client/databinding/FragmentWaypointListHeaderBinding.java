/*
 * Holds typed references to the child views of the waypoint list header layout, so callers do not
 * have to look views up by id again. Both inflate overloads build the view tree and pass it to
 * bind. bind looks up seventeen children by id in a fixed order and either returns a fully
 * populated instance or throws on the first id it cannot find. Two of those children are wrapped
 * by other binding classes, so their views are reached through waypointCustomerLayout and
 * waypointFragmentDescriptionSeparator. Every reference is final and set once in the constructor,
 * so an instance stays tied to the one view tree it was built from.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvoria.client.R;
import com.galvoria.client.ui.Views.BringgTextView;
import com.galvoria.client.ui.Views.FontAwesomeTextView;
import com.galvoria.client.util.ui.custom_views.TranslatableTextView;

public final class FragmentWaypointListHeaderBinding implements ViewBinding {
  /**
   * Root of the inflated layout and the object getRoot returns, so this is the view a caller hands
   * to whatever hosts the layout.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout currentWayPointItem;

  @NonNull
  public final View customerAddressDivider;

  @NonNull
  public final BringgTextView customerAddressName;

  @NonNull
  public final BringgTextView customerAddressType;

  @NonNull
  public final LinearLayout customerPhonesLayout;

  @NonNull
  public final LinearLayout extraCustomerPhonesLayout;

  @NonNull
  public final LinearLayout extraCustomerPhonesList;

  @NonNull
  public final BringgTextView extraCustomersText;

  @NonNull
  public final FontAwesomeTextView navigateCustomer;

  @NonNull
  public final BringgTextView wayPointAddress;

  @NonNull
  public final TranslatableTextView wayPointDescriptionLabel;

  @NonNull
  public final TranslatableTextView wayPointDescriptionText;

  @NonNull
  public final TranslatableTextView wayPointPendingLableText;

  @NonNull
  public final BringgTextView wayPointSecondAddress;

  @NonNull
  public final TextView wayPointServicePlanLabel;

  /**
   * Wraps the included customer section; its inner views are reached through this nested binding,
   * not through fields of this class.
   */
  @NonNull
  public final LayoutWaypointFragmentCustomerBinding waypointCustomerLayout;

  /**
   * Nested binding for the separator view found by id in bind; like the customer section, its
   * contents are reached only through this object.
   */
  @NonNull
  public final HorizontalDividerWayPointActionBinding waypointFragmentDescriptionSeparator;

  /**
   * Stores the views without any check; bind is the path that guarantees each argument was found
   * in the layout, so a direct caller must supply non-null views from the matching layout.
   */
  public FragmentWaypointListHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout currentWayPointItem, @NonNull View customerAddressDivider,
      @NonNull BringgTextView customerAddressName, @NonNull BringgTextView customerAddressType,
      @NonNull LinearLayout customerPhonesLayout, @NonNull LinearLayout extraCustomerPhonesLayout,
      @NonNull LinearLayout extraCustomerPhonesList, @NonNull BringgTextView extraCustomersText,
      @NonNull FontAwesomeTextView navigateCustomer, @NonNull BringgTextView wayPointAddress,
      @NonNull TranslatableTextView wayPointDescriptionLabel,
      @NonNull TranslatableTextView wayPointDescriptionText,
      @NonNull TranslatableTextView wayPointPendingLableText,
      @NonNull BringgTextView wayPointSecondAddress, @NonNull TextView wayPointServicePlanLabel,
      @NonNull LayoutWaypointFragmentCustomerBinding waypointCustomerLayout,
      @NonNull HorizontalDividerWayPointActionBinding waypointFragmentDescriptionSeparator) {
    this.rootView = rootView;
    this.currentWayPointItem = currentWayPointItem;
    this.customerAddressDivider = customerAddressDivider;
    this.customerAddressName = customerAddressName;
    this.customerAddressType = customerAddressType;
    this.customerPhonesLayout = customerPhonesLayout;
    this.extraCustomerPhonesLayout = extraCustomerPhonesLayout;
    this.extraCustomerPhonesList = extraCustomerPhonesList;
    this.extraCustomersText = extraCustomersText;
    this.navigateCustomer = navigateCustomer;
    this.wayPointAddress = wayPointAddress;
    this.wayPointDescriptionLabel = wayPointDescriptionLabel;
    this.wayPointDescriptionText = wayPointDescriptionText;
    this.wayPointPendingLableText = wayPointPendingLableText;
    this.wayPointSecondAddress = wayPointSecondAddress;
    this.wayPointServicePlanLabel = wayPointServicePlanLabel;
    this.waypointCustomerLayout = waypointCustomerLayout;
    this.waypointFragmentDescriptionSeparator = waypointFragmentDescriptionSeparator;
  }

  /**
   * Narrows the ViewBinding return type to LinearLayout, matching the cast applied to the root in
   * bind.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWaypointListHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attachment, so the root gets no layout params from a parent
    // and is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWaypointListHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so the parent only supplies layout params for the
    // root, and attachment happens afterwards through addView. When attachToParent is true the
    // parent must be non-null, because addView is called on it.
    View root = inflater.inflate(R.layout.fragment_waypoint_list_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWaypointListHeaderBinding bind(@NonNull View rootView) {
    // Holds the id being looked up at each step, so that after a break it still names the view
    // that was missing.
    int id;
    // Labeled block: each failed lookup breaks out to the error path below, and only a complete
    // pass reaches the return.
    missingId: {
      id = R.id.current_way_point_item;
      // Lookups run in this order and stop at the first null, so when several views are missing
      // only the first one in this sequence is reported.
      LinearLayout currentWayPointItem = ViewBindings.findChildViewById(rootView, id);
      if (currentWayPointItem == null) {
        break missingId;
      }

      id = R.id.customer_address_divider;
      View customerAddressDivider = ViewBindings.findChildViewById(rootView, id);
      if (customerAddressDivider == null) {
        break missingId;
      }

      id = R.id.customer_address_name;
      BringgTextView customerAddressName = ViewBindings.findChildViewById(rootView, id);
      if (customerAddressName == null) {
        break missingId;
      }

      id = R.id.customer_address_type;
      BringgTextView customerAddressType = ViewBindings.findChildViewById(rootView, id);
      if (customerAddressType == null) {
        break missingId;
      }

      id = R.id.customer_phones_layout;
      LinearLayout customerPhonesLayout = ViewBindings.findChildViewById(rootView, id);
      if (customerPhonesLayout == null) {
        break missingId;
      }

      id = R.id.extra_customer_phones_layout;
      LinearLayout extraCustomerPhonesLayout = ViewBindings.findChildViewById(rootView, id);
      if (extraCustomerPhonesLayout == null) {
        break missingId;
      }

      id = R.id.extra_customer_phones_list;
      LinearLayout extraCustomerPhonesList = ViewBindings.findChildViewById(rootView, id);
      if (extraCustomerPhonesList == null) {
        break missingId;
      }

      id = R.id.extra_customers_text;
      BringgTextView extraCustomersText = ViewBindings.findChildViewById(rootView, id);
      if (extraCustomersText == null) {
        break missingId;
      }

      id = R.id.navigate_customer;
      FontAwesomeTextView navigateCustomer = ViewBindings.findChildViewById(rootView, id);
      if (navigateCustomer == null) {
        break missingId;
      }

      id = R.id.way_point_address;
      BringgTextView wayPointAddress = ViewBindings.findChildViewById(rootView, id);
      if (wayPointAddress == null) {
        break missingId;
      }

      id = R.id.way_point_description_label;
      TranslatableTextView wayPointDescriptionLabel = ViewBindings.findChildViewById(rootView, id);
      if (wayPointDescriptionLabel == null) {
        break missingId;
      }

      id = R.id.way_point_description_text;
      TranslatableTextView wayPointDescriptionText = ViewBindings.findChildViewById(rootView, id);
      if (wayPointDescriptionText == null) {
        break missingId;
      }

      id = R.id.way_point_pending_lable_text;
      TranslatableTextView wayPointPendingLableText = ViewBindings.findChildViewById(rootView, id);
      if (wayPointPendingLableText == null) {
        break missingId;
      }

      id = R.id.way_point_second_address;
      BringgTextView wayPointSecondAddress = ViewBindings.findChildViewById(rootView, id);
      if (wayPointSecondAddress == null) {
        break missingId;
      }

      id = R.id.way_point_service_plan_label;
      TextView wayPointServicePlanLabel = ViewBindings.findChildViewById(rootView, id);
      if (wayPointServicePlanLabel == null) {
        break missingId;
      }

      id = R.id.waypoint_customer_layout;
      // Found as a plain View and handed to the nested binding's bind below. Any exception thrown
      // from that call is not caught here and propagates to the caller.
      View waypointCustomerLayout = ViewBindings.findChildViewById(rootView, id);
      if (waypointCustomerLayout == null) {
        break missingId;
      }
      LayoutWaypointFragmentCustomerBinding binding_waypointCustomerLayout = LayoutWaypointFragmentCustomerBinding.bind(waypointCustomerLayout);

      id = R.id.waypoint_fragment_description_separator;
      View waypointFragmentDescriptionSeparator = ViewBindings.findChildViewById(rootView, id);
      if (waypointFragmentDescriptionSeparator == null) {
        break missingId;
      }
      HorizontalDividerWayPointActionBinding binding_waypointFragmentDescriptionSeparator = HorizontalDividerWayPointActionBinding.bind(waypointFragmentDescriptionSeparator);

      // The cast requires the layout's root to be a LinearLayout; any other root type fails here
      // with a ClassCastException.
      return new FragmentWaypointListHeaderBinding((LinearLayout) rootView, currentWayPointItem,
          customerAddressDivider, customerAddressName, customerAddressType, customerPhonesLayout,
          extraCustomerPhonesLayout, extraCustomerPhonesList, extraCustomersText, navigateCustomer,
          wayPointAddress, wayPointDescriptionLabel, wayPointDescriptionText,
          wayPointPendingLableText, wayPointSecondAddress, wayPointServicePlanLabel,
          binding_waypointCustomerLayout, binding_waypointFragmentDescriptionSeparator);
    }
    // Reached only through a break. getResourceName turns the int id into a name of the form
    // package:id/entry. For example, if customer_address_name is absent, id still holds
    // R.id.customer_address_name and the message ends with id/customer_address_name.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here makes a layout that lacks a required view fail at bind time, instead of
    // leaving a null in a final field that is only discovered on first use.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
