/*
 * Gives typed access to the task content view tree: a LinearLayout root and nineteen child views.
 * Either inflate overload builds the tree and passes its root to bind, which looks up every child
 * by id in a fixed order and hands them all to the constructor. If any lookup returns null, no
 * binding is made and bind throws naming that id, so a layout change that drops or renames a child
 * fails when the item is bound rather than when the field is first used.
 */
package com.galvoria.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvoria.client.R;
import com.galvoria.client.ui.Views.FontAwesomeTextView;
import com.galvoria.client.util.ui.custom_views.TranslatableTextView;

public final class ListItemTaskContentBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Typed only as View, so just the generic view methods are available on it without a cast.
   */
  @NonNull
  public final View customerAddressDivider;

  @NonNull
  public final TranslatableTextView customerAddressName;

  @NonNull
  public final TranslatableTextView customerAddressType;

  @NonNull
  public final LinearLayout detailsLayout;

  @NonNull
  public final FontAwesomeTextView orderSelection;

  @NonNull
  public final TranslatableTextView taskAddress;

  @NonNull
  public final LinearLayout taskAddressSecondLayout;

  @NonNull
  public final TranslatableTextView taskAddressSecondLine;

  @NonNull
  public final TranslatableTextView taskCustomerName;

  @NonNull
  public final TranslatableTextView taskDescription;

  @NonNull
  public final TranslatableTextView taskExternalId;

  @NonNull
  public final FontAwesomeTextView taskLateIndication;

  /**
   * A RelativeLayout child looked up by id, separate from rootView, which is the LinearLayout
   * root.
   */
  @NonNull
  public final RelativeLayout taskListItem;

  /**
   * The only child typed as a plain TextView; the other text children are TranslatableTextView or
   * FontAwesomeTextView.
   */
  @NonNull
  public final TextView taskServicePlanLabel;

  @NonNull
  public final TranslatableTextView taskSpecialStatusLabel;

  @NonNull
  public final TranslatableTextView taskSpecialStatusSecondLabel;

  @NonNull
  public final TranslatableTextView taskSpecialStatusThirdLabel;

  @NonNull
  public final TranslatableTextView taskTime;

  @NonNull
  public final TranslatableTextView timeWindow;

  public ListItemTaskContentBinding(@NonNull LinearLayout rootView,
      @NonNull View customerAddressDivider, @NonNull TranslatableTextView customerAddressName,
      @NonNull TranslatableTextView customerAddressType, @NonNull LinearLayout detailsLayout,
      @NonNull FontAwesomeTextView orderSelection, @NonNull TranslatableTextView taskAddress,
      @NonNull LinearLayout taskAddressSecondLayout,
      @NonNull TranslatableTextView taskAddressSecondLine,
      @NonNull TranslatableTextView taskCustomerName, @NonNull TranslatableTextView taskDescription,
      @NonNull TranslatableTextView taskExternalId,
      @NonNull FontAwesomeTextView taskLateIndication, @NonNull RelativeLayout taskListItem,
      @NonNull TextView taskServicePlanLabel,
      @NonNull TranslatableTextView taskSpecialStatusLabel,
      @NonNull TranslatableTextView taskSpecialStatusSecondLabel,
      @NonNull TranslatableTextView taskSpecialStatusThirdLabel,
      @NonNull TranslatableTextView taskTime, @NonNull TranslatableTextView timeWindow) {
    this.rootView = rootView;
    this.customerAddressDivider = customerAddressDivider;
    this.customerAddressName = customerAddressName;
    this.customerAddressType = customerAddressType;
    this.detailsLayout = detailsLayout;
    this.orderSelection = orderSelection;
    this.taskAddress = taskAddress;
    this.taskAddressSecondLayout = taskAddressSecondLayout;
    this.taskAddressSecondLine = taskAddressSecondLine;
    this.taskCustomerName = taskCustomerName;
    this.taskDescription = taskDescription;
    this.taskExternalId = taskExternalId;
    this.taskLateIndication = taskLateIndication;
    this.taskListItem = taskListItem;
    this.taskServicePlanLabel = taskServicePlanLabel;
    this.taskSpecialStatusLabel = taskSpecialStatusLabel;
    this.taskSpecialStatusSecondLabel = taskSpecialStatusSecondLabel;
    this.taskSpecialStatusThirdLabel = taskSpecialStatusThirdLabel;
    this.taskTime = taskTime;
    this.timeWindow = timeWindow;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemTaskContentBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the returned root is detached and the caller is
    // responsible for adding it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemTaskContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach false, the call returns the item root rather than the parent, which is what bind
    // needs; the parent only supplies layout params.
    View root = inflater.inflate(R.layout.list_item_task_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemTaskContentBinding bind(@NonNull View rootView) {
    // id holds the first required view that was not found, for the error message.
    int id;
    // The nineteen lookups run in the same order as the constructor parameters, each setting id
    // first so a break carries the id just searched. When all views are found, the block returns
    // at its last statement and the throw after it is never reached.
    missingId: {
      id = R.id.customer_address_divider;
      View customerAddressDivider = ViewBindings.findChildViewById(rootView, id);
      if (customerAddressDivider == null) {
        break missingId;
      }

      id = R.id.customer_address_name;
      TranslatableTextView customerAddressName = ViewBindings.findChildViewById(rootView, id);
      if (customerAddressName == null) {
        break missingId;
      }

      id = R.id.customer_address_type;
      TranslatableTextView customerAddressType = ViewBindings.findChildViewById(rootView, id);
      if (customerAddressType == null) {
        break missingId;
      }

      id = R.id.details_layout;
      LinearLayout detailsLayout = ViewBindings.findChildViewById(rootView, id);
      if (detailsLayout == null) {
        break missingId;
      }

      id = R.id.order_selection;
      FontAwesomeTextView orderSelection = ViewBindings.findChildViewById(rootView, id);
      if (orderSelection == null) {
        break missingId;
      }

      id = R.id.task_address;
      TranslatableTextView taskAddress = ViewBindings.findChildViewById(rootView, id);
      if (taskAddress == null) {
        break missingId;
      }

      id = R.id.task_address_second_layout;
      LinearLayout taskAddressSecondLayout = ViewBindings.findChildViewById(rootView, id);
      if (taskAddressSecondLayout == null) {
        break missingId;
      }

      id = R.id.task_address_second_line;
      TranslatableTextView taskAddressSecondLine = ViewBindings.findChildViewById(rootView, id);
      if (taskAddressSecondLine == null) {
        break missingId;
      }

      id = R.id.task_customer_name;
      TranslatableTextView taskCustomerName = ViewBindings.findChildViewById(rootView, id);
      if (taskCustomerName == null) {
        break missingId;
      }

      id = R.id.task_description;
      TranslatableTextView taskDescription = ViewBindings.findChildViewById(rootView, id);
      if (taskDescription == null) {
        break missingId;
      }

      id = R.id.task_external_id;
      TranslatableTextView taskExternalId = ViewBindings.findChildViewById(rootView, id);
      if (taskExternalId == null) {
        break missingId;
      }

      id = R.id.task_late_indication;
      FontAwesomeTextView taskLateIndication = ViewBindings.findChildViewById(rootView, id);
      if (taskLateIndication == null) {
        break missingId;
      }

      // Found by the same child search as the others, so this view must sit below the root rather
      // than be the root itself.
      id = R.id.task_list_item;
      RelativeLayout taskListItem = ViewBindings.findChildViewById(rootView, id);
      if (taskListItem == null) {
        break missingId;
      }

      id = R.id.task_service_plan_label;
      TextView taskServicePlanLabel = ViewBindings.findChildViewById(rootView, id);
      if (taskServicePlanLabel == null) {
        break missingId;
      }

      id = R.id.task_special_status_label;
      TranslatableTextView taskSpecialStatusLabel = ViewBindings.findChildViewById(rootView, id);
      if (taskSpecialStatusLabel == null) {
        break missingId;
      }

      id = R.id.task_special_status_second_label;
      TranslatableTextView taskSpecialStatusSecondLabel = ViewBindings.findChildViewById(rootView, id);
      if (taskSpecialStatusSecondLabel == null) {
        break missingId;
      }

      id = R.id.task_special_status_third_label;
      TranslatableTextView taskSpecialStatusThirdLabel = ViewBindings.findChildViewById(rootView, id);
      if (taskSpecialStatusThirdLabel == null) {
        break missingId;
      }

      id = R.id.task_time;
      TranslatableTextView taskTime = ViewBindings.findChildViewById(rootView, id);
      if (taskTime == null) {
        break missingId;
      }

      id = R.id.time_window;
      TranslatableTextView timeWindow = ViewBindings.findChildViewById(rootView, id);
      if (timeWindow == null) {
        break missingId;
      }

      // Arguments must match the constructor's order; many neighbours share the type
      // TranslatableTextView, such as the three special-status labels, so swapping them would
      // compile and bind the wrong views. The cast also requires a LinearLayout root.
      return new ListItemTaskContentBinding((LinearLayout) rootView, customerAddressDivider,
          customerAddressName, customerAddressType, detailsLayout, orderSelection, taskAddress,
          taskAddressSecondLayout, taskAddressSecondLine, taskCustomerName, taskDescription,
          taskExternalId, taskLateIndication, taskListItem, taskServicePlanLabel,
          taskSpecialStatusLabel, taskSpecialStatusSecondLabel, taskSpecialStatusThirdLabel,
          taskTime, timeWindow);
    }
    // Reached only through a break; getResourceName turns the numeric id into its full resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
