/*
 * Binds one task to a list row. The constructor looks up the row's child views and turns the
 * visible-items collection into four show flags. setLayout then fills or hides each view from the
 * task on every bind. Fields such as due, address, title and typeLabel are declared in
 * TaskViewHolderBase and assigned here after the base constructor runs. Because rows are recycled,
 * each branch in setLayout sets visibility both ways, so state from a previous task does not carry
 * over. Shift state comes from the app state manager and grab mode from the list callback, and
 * both are read fresh on each bind.
 */
package com.galvoria.client.ui.adapters.viewholder;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.ColorUtils;
import androidx.core.view.ViewCompat;

import com.galvoria.client.R;
import com.galvoria.client.content.res.BringgResources;
import com.galvoria.client.controllers.BringgApp;
import com.galvoria.client.controllers.ColorManager;
import com.galvoria.client.ui.adapters.tasklist.TaskListCallback;
import com.galvoria.client.util.ext.ViewExtensions;

import evlaria.models.tasks.Task;
import evlaria.models.tasks.Waypoint;

import java.util.Collection;

public class TaskViewHolder extends TaskViewHolderBase {

    /**
     * Text for the special status label when a task is free and the list callback is in grab mode.
     */
    public final String grabText;
    /**
     * These flags are computed once in the constructor and are final, so a change to the visible
     * items only takes effect in newly created holders.
     */
    public final boolean showTitle;
    public final boolean showAddress;
    public final boolean showExternalId;
    public final boolean showCustomerName;
    /**
     * Text for tasks that are assigned but not accepted; it takes priority over the grab label.
     */
    public final String unacceptedText;
    public final TextView specialStatusLabel;
    public final TextView specialStatusThirdLabel;
    public final View statusIndication;
    public final TextView orderSelection;
    public final TextView timeWindow;
    public final TextView externalId;
    public final TextView customerName;

    /**
     * The row layout must contain every id looked up here, because setLayout calls methods on each
     * of these views without null checks.
     */
    public TaskViewHolder(@NonNull View itemView, @NonNull String grabText, @NonNull String resourceDelivery, @NonNull String resourceCollect, @NonNull String unacceptedText, @NonNull Collection<String> visibleItems, @NonNull TaskListCallback callback) {
        super(itemView, resourceDelivery, resourceCollect, visibleItems, callback);

        due = itemView.findViewById(R.id.task_time);
        lateIndication = itemView.findViewById(R.id.task_late_indication);
        address = itemView.findViewById(R.id.task_address);
        addressSecondLine = itemView.findViewById(R.id.task_address_second_line);
        title = itemView.findViewById(R.id.task_description);
        statusIndication = itemView.findViewById(R.id.task_status_indication);
        specialStatusLabel = itemView.findViewById(R.id.task_special_status_label);
        typeLabel = itemView.findViewById(R.id.task_special_status_second_label);
        specialStatusThirdLabel = itemView.findViewById(R.id.task_special_status_third_label);
        servicePlanLabel = itemView.findViewById(R.id.task_service_plan_label);
        orderSelection = itemView.findViewById(R.id.order_selection);
        timeWindow = itemView.findViewById(R.id.time_window);
        externalId = itemView.findViewById(R.id.task_external_id);
        customerName = itemView.findViewById(R.id.task_customer_name);

        customerAddressName = itemView.findViewById(R.id.customer_address_name);
        customerAddressType = itemView.findViewById(R.id.customer_address_type);
        customerAddressDivider = itemView.findViewById(R.id.customer_address_divider);
        customerAddressSecondLayout = itemView.findViewById(R.id.task_address_second_layout);

        this.grabText = grabText;
        this.unacceptedText = unacceptedText;
        // Keys are matched with String equality, so they are case-sensitive; for example, a
        // collection holding only "address" and "customer_name" shows those two and hides the
        // title and the external id.
        showTitle = visibleItems.contains("task_title");
        showAddress = visibleItems.contains("address");
        showExternalId = visibleItems.contains("external_id");
        showCustomerName = visibleItems.contains("customer_name");
    }

    @Override
    public void setLayout(@NonNull Task task, boolean showOrderSelection, boolean orderSelected, @Nullable String querySearch) {
        if (showTitle) {
            ViewExtensions.setText(title, task.getTitle(), querySearch);
            title.setVisibility(View.VISIBLE);
        } else {
            title.setVisibility(View.GONE);
        }

        if (showAddress) {
            setAddress(task, querySearch);
            address.setVisibility(View.VISIBLE);
        } else {
            address.setVisibility(View.GONE);
        }

        // Runs even when the main address is hidden, so the customer address views are refreshed
        // on every bind.
        setCustomerAddress(task);

        // Read once per bind and used for both the background and the started indicator, so the
        // two agree within this row.
        boolean onShift = BringgApp.getInstance().getStateManager().isOnShift();

        setBackgroundForShiftState(onShift);

        if (task.isStarted() && onShift) {
            statusIndication.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the indicator's space, so the row content does not
            // shift when a task starts.
            statusIndication.setVisibility(View.INVISIBLE);
        }

        // The unaccepted check comes first, so if a task were both unaccepted and free in grab
        // mode, the unaccepted label would win.
        if (task.isAssignedAndNotAccepted()) {
            specialStatusLabel.setVisibility(View.VISIBLE);
            specialStatusLabel.setBackgroundResource(R.drawable.task_list_item_unaccepted_bg);
            specialStatusLabel.setText(unacceptedText);
        } else if (task.isFree() && getCallback().isGrabMode()) {
            specialStatusLabel.setVisibility(View.VISIBLE);
            specialStatusLabel.setBackgroundResource(R.drawable.task_list_item_grab_bg);
            specialStatusLabel.setText(grabText);
        } else {
            specialStatusLabel.setVisibility(View.GONE);
        }

        // The type id is boxed, so the null check must stay before the switch; switching on a null
        // boxed value throws NullPointerException.
        if (shouldShowTypeLabels() && task.getTaskTypeId() != null) {
            String typeLabelText = null;
            int typeLabelBGResId = 0;
            // These defaults cover any type id outside the switch cases; for example, type 3
            // leaves typeLabel GONE, with null text and no background.
            int typeLabelVisibility = View.GONE;

            // type 4 gets the drop-off label, types 2 and 5 the pick-up label
            switch (task.getTaskTypeId()) {
                case 4:
                    typeLabelVisibility = View.VISIBLE;
                    typeLabelText = getResourceDelivery();
                    typeLabelBGResId = R.drawable.task_list_item_dropoff_bg;
                    break;
                case 2:
                case 5:
                    typeLabelVisibility = View.VISIBLE;
                    typeLabelText = getResourceCollect();
                    typeLabelBGResId = R.drawable.task_list_item_pickup_bg;
                    break;
            }

            typeLabel.setVisibility(typeLabelVisibility);

            if (typeLabelText != null) {
                // toLowerCase with no argument lowercases using the device's default locale.
                typeLabel.setText(typeLabelText.toLowerCase());
            } else {
                typeLabel.setText(null);
            }

            if (typeLabelBGResId != 0) {
                typeLabel.setBackgroundResource(typeLabelBGResId);
            } else {
                // Clears a background left by a previously bound task, since a recycled row keeps
                // its old background.
                ViewCompat.setBackground(typeLabel, null);
            }
        } else {
            typeLabel.setVisibility(View.GONE);
        }

        boolean isPickup = task.getTaskTypeId() != null && task.getTaskTypeId() == Task.TASK_TYPE_ID_PICKUP_AND_DROP_OFF;
        // Tasks of the pick-up-and-drop-off type also get the delivery text in this third label,
        // in addition to whatever typeLabel shows.
        if (shouldShowTypeLabels() && isPickup) {
            specialStatusThirdLabel.setText(getResourceDelivery().toLowerCase());
            specialStatusThirdLabel.setBackgroundResource(R.drawable.task_list_item_dropoff_bg);
            specialStatusThirdLabel.setVisibility(View.VISIBLE);
        } else {
            specialStatusThirdLabel.setVisibility(View.GONE);
        }

        updateLabelServicePlan(task);

        if (showOrderSelection) {
            orderSelection.setVisibility(View.VISIBLE);

            // The selected_order drawable is set first, so the theme color goes onto it.
            if (orderSelected) {
                ViewCompat.setBackground(orderSelection, getDrawable(orderSelection, R.drawable.selected_order));
                Drawable background = orderSelection.getBackground();
                // Only a GradientDrawable accepts the stroke and fill calls below; any other
                // drawable type keeps its own colors.
                if (background instanceof GradientDrawable) {
                    GradientDrawable shape = (GradientDrawable) background;
                    // The stroke is 3 pixels wide, and the fill is the theme color with an alpha
                    // of 30 out of 255, about 12% opaque.
                    shape.setStroke(3, ColorManager.INSTANCE.getThemeColor());
                    shape.setColor(ColorUtils.setAlphaComponent(ColorManager.INSTANCE.getThemeColor(), 30));
                }

                orderSelection.setText(R.string.fa_check);
            } else {
                // Clearing the text here stops a recycled row from keeping the check mark from a
                // selected task.
                orderSelection.setText(null);
                ViewCompat.setBackground(orderSelection, getDrawable(orderSelection, R.drawable.unselected_order));
            }
        } else {
            orderSelection.setVisibility(View.GONE);
        }

        // The time window comes from the current waypoint; when there is none, the first waypoint
        // is used instead.
        Waypoint waypoint = task.getCurrentWayPoint();

        if (waypoint == null) {
            waypoint = task.getFirstWayPoint();
        }

        if (waypoint != null) {
            if (waypoint.hasTimeWindow()) {
                final String startTime = waypoint.getTimeFormattedNoEarlierThan();
                final String endTime = waypoint.getTimeFormattedNoLaterThan();
                // The time_window string resource is filled through its named start_time and
                // end_time placeholders, using the waypoint's formatted bounds.
                timeWindow.setText(BringgResources.INSTANCE.getStringFormat(R.string.time_window)
                    .with("start_time", startTime)
                    .with("end_time", endTime)
                    .format());
                timeWindow.setVisibility(View.VISIBLE);
            } else {
                timeWindow.setVisibility(View.GONE);
            }
        } else {
            // Reached only when the task has neither a current nor a first waypoint; the row still
            // binds, with the window hidden.
            Log.e("TaskViewHolder", "failed to update time window - waypoint is null, task_id: " + task.getId());
            timeWindow.setVisibility(View.GONE);
        }

        String aExternalId = task.getExternalId();
        // TextUtils.isEmpty treats both null and empty as absent, so the id line is hidden in
        // either case.
        if (showExternalId && !TextUtils.isEmpty(aExternalId)) {
            externalId.setVisibility(View.VISIBLE);
            ViewExtensions.setText(externalId, BringgResources.INSTANCE
                .getStringFormat(R.string.external_id_on_task_list_item)
                .with("external_id", aExternalId)
                .format(), querySearch);
        } else {
            externalId.setVisibility(View.GONE);
        }

        // The variable is reused for the last waypoint, so the customer name comes from the final
        // stop, not from the waypoint used for the time window.
        waypoint = task.getLastWayPoint();

        if (waypoint != null && showCustomerName && !TextUtils.isEmpty(waypoint.getCustomerName())) {
            customerName.setText(waypoint.getCustomerName());
            customerName.setVisibility(View.VISIBLE);
        } else {
            customerName.setVisibility(View.GONE);
        }

        //Second address line
        updateAddressSecondLine(addressSecondLine, task);
        // Called after the second address line is filled, so the layout's visibility is set
        // against that line's new state.
        setAddressSecondLayoutVisibility();
    }
}
