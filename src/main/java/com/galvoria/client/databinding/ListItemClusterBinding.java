/*
 * Holds typed references to the cluster row's views. A CardView root contains customer address
 * name and type with a divider, a task address split over two lines, a description, time, service
 * plan and special status labels, a late indicator and an inner RelativeLayout item. inflate
 * creates the card, and bind resolves all thirteen children in field order; the first one not
 * found ends the search with a NullPointerException naming it. Callers fill the views after
 * construction; the holder itself sets no text.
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
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvoria.client.R;
import com.galvoria.client.ui.Views.FontAwesomeTextView;
import com.galvoria.client.util.ui.custom_views.TranslatableTextView;

public final class ListItemClusterBinding implements ViewBinding {
  /**
   * The CardView this holder was bound to; getRoot returns this same object.
   */
  @NonNull
  public final CardView rootView;

  /**
   * Typed as plain View, so only View methods such as visibility are available without a cast.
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
  public final TranslatableTextView taskAddress;

  /**
   * Container held apart from taskAddressSecondLine, which is looked up separately; both must
   * exist for bind to succeed.
   */
  @NonNull
  public final LinearLayout taskAddressSecondLayout;

  @NonNull
  public final TranslatableTextView taskAddressSecondLine;

  @NonNull
  public final TranslatableTextView taskDescription;

  @NonNull
  public final FontAwesomeTextView taskLateIndication;

  /**
   * An inner RelativeLayout found by id among the card's descendants, distinct from rootView.
   */
  @NonNull
  public final RelativeLayout taskListItem;

  @NonNull
  public final TextView taskServicePlanLabel;

  @NonNull
  public final TranslatableTextView taskSpecialStatusSecondLabel;

  @NonNull
  public final TranslatableTextView taskTime;

  public ListItemClusterBinding(@NonNull CardView rootView,
      @NonNull View customerAddressDivider, @NonNull TranslatableTextView customerAddressName,
      @NonNull TranslatableTextView customerAddressType, @NonNull LinearLayout detailsLayout,
      @NonNull TranslatableTextView taskAddress,
      @NonNull LinearLayout taskAddressSecondLayout,
      @NonNull TranslatableTextView taskAddressSecondLine,
      @NonNull TranslatableTextView taskDescription,
      @NonNull FontAwesomeTextView taskLateIndication, @NonNull RelativeLayout taskListItem,
      @NonNull TextView taskServicePlanLabel,
      @NonNull TranslatableTextView taskSpecialStatusSecondLabel,
      @NonNull TranslatableTextView taskTime) {
    this.rootView = rootView;
    this.customerAddressDivider = customerAddressDivider;
    this.customerAddressName = customerAddressName;
    this.customerAddressType = customerAddressType;
    this.detailsLayout = detailsLayout;
    this.taskAddress = taskAddress;
    this.taskAddressSecondLayout = taskAddressSecondLayout;
    this.taskAddressSecondLine = taskAddressSecondLine;
    this.taskDescription = taskDescription;
    this.taskLateIndication = taskLateIndication;
    this.taskListItem = taskListItem;
    this.taskServicePlanLabel = taskServicePlanLabel;
    this.taskSpecialStatusSecondLabel = taskSpecialStatusSecondLabel;
    this.taskTime = taskTime;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemClusterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemClusterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params. Attaching happens below when requested, so a null
    // parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.list_item_cluster, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemClusterBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id that was not found.
    int id;
    // The labeled block lets every failed lookup jump to one shared error path. The order of
    // lookups decides which id is named when several are absent: without both task_address and
    // task_time, only task_address is reported.
    missingId: {
      id = R.id.customer_address_divider;
      // ViewBindings.findChildViewById searches the root's children and their subtrees, not the
      // root itself, and returns null when nothing matches.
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

      id = R.id.task_description;
      TranslatableTextView taskDescription = ViewBindings.findChildViewById(rootView, id);
      if (taskDescription == null) {
        break missingId;
      }

      id = R.id.task_late_indication;
      FontAwesomeTextView taskLateIndication = ViewBindings.findChildViewById(rootView, id);
      if (taskLateIndication == null) {
        break missingId;
      }

      // Checked like any other child; if the RelativeLayout is absent, binding fails even though
      // the card itself exists.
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

      id = R.id.task_special_status_second_label;
      TranslatableTextView taskSpecialStatusSecondLabel = ViewBindings.findChildViewById(rootView, id);
      if (taskSpecialStatusSecondLabel == null) {
        break missingId;
      }

      id = R.id.task_time;
      TranslatableTextView taskTime = ViewBindings.findChildViewById(rootView, id);
      if (taskTime == null) {
        break missingId;
      }

      // Every local is non-null at this point, matching the @NonNull fields. The cast throws
      // ClassCastException if the inflated root is not a CardView.
      return new ListItemClusterBinding((CardView) rootView, customerAddressDivider,
          customerAddressName, customerAddressType, detailsLayout, taskAddress,
          taskAddressSecondLayout, taskAddressSecondLine, taskDescription, taskLateIndication,
          taskListItem, taskServicePlanLabel, taskSpecialStatusSecondLabel, taskTime);
    }
    // Reached only through break, with id naming the first child not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
