/*
 * Row holder for a task in a cluster. The constructor looks up the row's views into fields
 * inherited from TaskViewHolderBase, and setLayout fills them from a Task: a pickup or drop-off
 * title, an optional coloured type label, the address and customer address lines, and the service
 * plan label. Helpers such as setAddress and updateLabelServicePlan come from that base class.
 */
package com.galvoria.client.ui.adapters.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.galvoria.client.R;
import com.galvoria.client.content.res.BringgResources;
import com.galvoria.client.ui.adapters.tasklist.TaskListCallback;

import evlaria.models.tasks.Task;

import java.util.Collection;

public class ClusterViewHolder extends TaskViewHolderBase {

  public ClusterViewHolder(
      @NonNull View itemView,
      @NonNull String resourceCollect,
      @NonNull String resourceDelivery,
      @NonNull Collection<String> orderStatuses,
      @NonNull final TaskListCallback callback) {
    super(itemView, resourceCollect, resourceDelivery, orderStatuses, callback);

    // setLayout uses these fields without null checks, so the row layout has to contain each of
    // these ids.
    title = (TextView) itemView.findViewById(R.id.task_description);
    typeLabel = (TextView) itemView.findViewById(R.id.task_special_status_second_label);
    due = (TextView) itemView.findViewById(R.id.task_time);
    lateIndication = itemView.findViewById(R.id.task_late_indication);
    address = (TextView) itemView.findViewById(R.id.task_address);
    addressSecondLine = (TextView) itemView.findViewById(R.id.task_address_second_line);
    customerAddressName = (TextView) itemView.findViewById(R.id.customer_address_name);
    customerAddressType = (TextView) itemView.findViewById(R.id.customer_address_type);
    customerAddressDivider = itemView.findViewById(R.id.customer_address_divider);
    customerAddressSecondLayout =
            itemView.findViewById(R.id.task_address_second_layout);

    servicePlanLabel =
        ((TextView) itemView.findViewById(R.id.task_service_plan_label));
  }

  @Override
  public void setLayout(
      @NonNull final Task task,
      boolean isShift,
      final boolean isFinishPressed,
      String tag) {
    // The title is one of two fixed strings, picked only by isPickUp and not taken from task data.
    final String titleText = task.isPickUp()
        ? BringgResources.INSTANCE.getString(R.string.pickup_order_title)
        :  BringgResources.INSTANCE.getString(R.string.drop_off_order_title) ;

    title.setText(titleText);

    // Text and background follow the same pickup test: collect text on the pickup background,
    // delivery text on the drop-off background, with the text lowercased.
    if (shouldShowTypeLabels()) {
      typeLabel.setVisibility(View.VISIBLE);
      final String label = task.isPickUp() ? getResourceCollect() : getResourceDelivery();
      typeLabel.setText(label.toLowerCase());
      final @DrawableRes int background =
          task.isPickUp() ? R.drawable.task_list_item_pickup_bg : R.drawable.task_list_item_dropoff_bg;
      typeLabel.setBackgroundResource(background);
    } else {
      typeLabel.setVisibility(View.GONE);
    }

    setAddress(task, tag);
    // The address view is made visible after setAddress fills it.
    address.setVisibility(View.VISIBLE);

    setCustomerAddress(task);

    updateAddressSecondLine(addressSecondLine, task);

    setAddressSecondLayoutVisibility();

    updateLabelServicePlan(task);
  }
}
