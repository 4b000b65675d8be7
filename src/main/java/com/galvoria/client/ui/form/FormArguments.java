/*
 * Carries what a form screen needs: its type, the task action data, the form id, display strings
 * and the waypoint inventory counts. The Builder collects these values and can derive the title,
 * customer name, time window and counts from a Task and its waypoint. build creates the object,
 * and toBundle writes each field under a string key for passing in a Bundle. The id getters read
 * from taskActionData, or return 0 or a placeholder when there is none, and injectPropertiesInto
 * uses those ids to fill a template. driverActionItem and questionResults are not final and are
 * assigned by build after the constructor runs.
 */
package com.galvoria.client.ui.form;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;

import com.galvoria.client.R;
import com.galvoria.client.content.res.BringgResources;
import com.galvoria.client.logging.ActionMonitor;

import evlaria.actions.ActionData;
import evlaria.content.TaskPropertiesInjector;
import evlaria.models.Customer;
import evlaria.models.QuestionResult;
import evlaria.models.configuration.DriverActionItem;
import evlaria.models.configuration.TaskAction;
import evlaria.models.configuration.TaskActionItem;
import evlaria.models.tasks.Task;
import evlaria.models.tasks.Waypoint;

import java.util.ArrayList;

public class FormArguments {

    @NonNull
    public final FormType formType;
    @Nullable
    public final ActionData taskActionData;
    public final long formId;
    @Nullable
    public final String logoUrl;
    @Nullable
    public final String taskTitle;
    @Nullable
    public final String customerName;
    @Nullable
    public final String taskExternalId;
    @Nullable
    public final String formattedWaypointTimeWindow;
    @Nullable
    public final Integer totalRemainingInventoryCount;
    @Nullable
    public final Integer totalTargetQuantity;
    /**
     * Not set by the constructor; Builder.build assigns it after construction.
     */
    @Nullable
    public DriverActionItem driverActionItem;
    @Nullable
    public ArrayList<QuestionResult> questionResults;

    public FormArguments(@NonNull FormType formType, @Nullable ActionData taskActionData, long formId, @Nullable String logoUrl, @Nullable String taskTitle, @Nullable String customerName, @Nullable String taskExternalId, @Nullable String formattedWaypointTimeWindow, @Nullable Integer totalRemainingInventoryCount, @Nullable Integer totalTargetQuantity) {
        this.formType = formType;
        this.taskActionData = taskActionData;
        this.formId = formId;
        this.logoUrl = logoUrl;
        this.taskTitle = taskTitle;
        this.customerName = customerName;
        this.taskExternalId = taskExternalId;
        this.formattedWaypointTimeWindow = formattedWaypointTimeWindow;
        // Integer.MIN_VALUE is stored as null, just like a null argument. For example, passing
        // Integer.MIN_VALUE as the target quantity leaves the field null, so toBundle omits its
        // key.
        this.totalRemainingInventoryCount = totalRemainingInventoryCount == null || Integer.MIN_VALUE == totalRemainingInventoryCount ? null : totalRemainingInventoryCount;
        this.totalTargetQuantity = totalTargetQuantity == null || Integer.MIN_VALUE == totalTargetQuantity ? null : totalTargetQuantity;
    }

    @Nullable
    public String getCustomerName() {
        return customerName;
    }

    @Nullable
    public DriverActionItem getDriverActionItem() {
        return driverActionItem;
    }

    public long getFormId() {
        return formId;
    }

    @NonNull
    public FormType getFormType() {
        return formType;
    }

    @Nullable
    public String getLogoUrl() {
        return logoUrl;
    }

    @Nullable
    public ArrayList<QuestionResult> getQuestionsResults() {
        // When action data is present, its question results are returned and the questionResults
        // field is ignored.
        return taskActionData == null ? questionResults : taskActionData.getQuestionsResults();
    }

    @NonNull
    public TaskActionItem getTaskAction() {
        // Without action data a placeholder item is returned, with id -1 and action UNKNOWN.
        return taskActionData == null ? new TaskActionItem(-1L, TaskAction.UNKNOWN) : taskActionData.getActionItem();
    }

    @Nullable
    public ActionData getTaskActionData() {
        return taskActionData;
    }

    public long getTaskId() {
        // Returns 0 when there is no action data, and so do the waypoint and task-inventory
        // getters below.
        return taskActionData == null ? 0 : taskActionData.getTaskId();
    }

    public long getTaskInventoryId() {
        return taskActionData == null ? 0 : taskActionData.getTaskInventoryId();
    }

    public long getWayPointId() {
        return taskActionData == null ? 0 : taskActionData.getWayPointId();
    }

    @NonNull
    public LiveData<String> injectPropertiesInto(String template) {
        // Resolves the template against the task, waypoint and task-inventory ids, which are 0
        // without action data; properties that are not found show the placeholder string. The
        // result is LiveData, so callers observe it rather than read it at once.
        return TaskPropertiesInjector.INSTANCE.ofTask(getTaskId())
                .ofWaypoint(getWayPointId())
                .ofTaskInventory(getTaskInventoryId())
                .with(template)
                .defaultValue(BringgResources.INSTANCE.getString(R.string.task_property_not_found_placeholder))
                .asLiveData();
    }

    @NonNull
    public Bundle toBundle() {
        final Bundle bundle = new Bundle();
        // The enum is stored by its name, so renaming a constant changes the string written here.
        bundle.putString("form_type", formType.name());
        bundle.putParcelable("task_action_data", taskActionData);
        bundle.putLong("form_id", formId);
        bundle.putString("logo_url", logoUrl);
        bundle.putString("task_title", taskTitle);
        bundle.putString("customer_name", customerName);
        bundle.putString("task_external_id", taskExternalId);
        bundle.putString("formatted_waypoint_time_window", formattedWaypointTimeWindow);
        // Absent counts are left out of the bundle, so readers must check for the key rather than
        // expect 0.
        if (totalRemainingInventoryCount != null) {
            bundle.putInt("total_remaining_inventory_count", totalRemainingInventoryCount);
        }
        if (totalTargetQuantity != null) {
            // The key says "inventory" although the field is the target quantity, and readers must
            // use this exact key.
            bundle.putInt("total_target_inventory_count", totalTargetQuantity);
        }
        bundle.putParcelable("driver_action_item", driverActionItem);
        bundle.putParcelableArrayList("question_results", questionResults);
        return bundle;
    }

    public enum FormType {
        TASK,
        INVENTORY,
        SHIFT_START,
        SHIFT_END
    }

    /**
     * Fields are public and mutable. formId stays 0 unless formId() is called.
     */
    public static class Builder {
        @Nullable
        public final ActionData taskActionData;
        @NonNull
        public final FormType formType;
        @Nullable
        public String logoUrl;
        @Nullable
        public String taskTitle;
        @Nullable
        public String customerName;
        @Nullable
        public String taskExternalId;
        @Nullable
        public String formattedWaypointTimeWindow;
        @Nullable
        public Integer totalRemainingInventoryCount;
        @Nullable
        public Integer totalTargetQuantity;

        public long formId;
        @Nullable
        public DriverActionItem driverActionItem;
        @Nullable
        public ArrayList<QuestionResult> questionResults;

        public Builder(@NonNull FormType formType) {
            this(formType, null);
        }

        public Builder(@NonNull FormType formType, @Nullable ActionData taskActionData) {
            this.formType = formType;
            this.taskActionData = taskActionData;
        }

        /**
         * Derives the display fields from the task and its waypoint. When either is missing, an
         * error is logged and those fields stay null.
         */
        public Builder(@NonNull FormType formType, @Nullable ActionData taskActionData, @Nullable String logoUrl, @Nullable Task task) {
            this(formType, taskActionData);
            this.logoUrl = logoUrl;

            if (task != null) {
                taskExternalId = task.getExternalId();
                taskTitle = task.getTitle();
                // The waypoint id comes from the action data when it is present, otherwise from
                // the task's current waypoint.
                long wayPointId = taskActionData != null ? taskActionData.getWayPointId() : task.getCurrentWayPointId();
                final Waypoint wayPoint = task.getWayPointById(wayPointId);
                if (wayPoint == null) {
                    ActionMonitor.getInstance().onError("FormFragmentBundleArguments", "failed to find waypoint for form args label, wayPoint is null - way_point_id = " + wayPointId);
                } else {
                    totalRemainingInventoryCount = wayPoint.getTotalRemainingInventoryCount();
                    // Without a time window the field becomes an empty string, not null.
                    formattedWaypointTimeWindow = wayPoint.hasTimeWindow() ? BringgResources.INSTANCE.getStringFormat(R.string.time_window).with("start_time", wayPoint.getTimeFormattedNoEarlierThan()).with("end_time", wayPoint.getTimeFormattedNoLaterThan()).format() : "";
                    final Customer customer = wayPoint.getCustomer();
                    if (customer != null) {
                        customerName = customer.getName();
                    }
                    totalTargetQuantity = wayPoint.getTotalTargetQuantity();
                }
            } else {
                ActionMonitor.getInstance().onError("FormFragmentBundleArguments", "failed to find task for form args label, task is null - task_id = " + taskActionData.getTaskId());
            }
        }

        /**
         * Both values are copied onto the result in build.
         */
        public Builder actionItem(@NonNull DriverActionItem driverActionItem, @NonNull ArrayList<QuestionResult> questionResults) {
            this.driverActionItem = driverActionItem;
            this.questionResults = questionResults;
            return this;
        }

        public FormArguments build() {
            // The counts go through the constructor, which turns Integer.MIN_VALUE into null.
            FormArguments formArguments = new FormArguments(formType, taskActionData, formId, logoUrl, taskTitle, customerName, taskExternalId, formattedWaypointTimeWindow, totalRemainingInventoryCount, totalTargetQuantity);
            formArguments.driverActionItem = driverActionItem;
            formArguments.questionResults = questionResults;
            return formArguments;
        }

        public Builder formId(long formId) {
            this.formId = formId;
            return this;
        }

        /**
         * Overrides any logo URL given to the four-argument constructor.
         */
        public Builder logoUrl(@Nullable String logoUrl) {
            this.logoUrl = logoUrl;
            return this;
        }
    }
}
