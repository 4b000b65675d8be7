/*
 * Handles the answer to the check-in location verification dialog. Only the positive button acts.
 * If the given distance is under the configured checkout-disable radius, the waypoint is moved to
 * the driver's location. Otherwise auto checkout is turned off for the waypoint and an event
 * report is sent. In both cases the state manager then checks the task in at that waypoint and the
 * activity is told of the arrival. Every other dialog action does nothing.
 */
package com.galvoria.client.ui.activities;

import android.location.Location;

import com.galvoria.client.logging.ActionMonitor;
import com.galvoria.client.ui.dialogs.CheckinLocationVerificationDialog;
import com.galvoria.client.ui.fragments.WayPointFragment;

import evlaria.logging.BringgLog;
import evlaria.models.Coordinates;
import evlaria.models.tasks.Task;
import evlaria.models.tasks.Waypoint;
import evlaria.reporting.EventReport;

import java.util.Collections;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class CheckinVerificationAction implements Function1 {
    public final TaskActivity taskActivity;
    public final float distance;
    public final Location location;
    public final Waypoint waypoint;
    public final Coordinates coordinates;
    public final Task task;

    public CheckinVerificationAction(TaskActivity taskActivity, float distance, Location location, Waypoint waypoint, Coordinates coordinates, Task task) {
        this.taskActivity = taskActivity;
        this.distance = distance;
        this.location = location;
        this.waypoint = waypoint;
        this.coordinates = coordinates;
        this.task = task;
    }

    @Override
    public final Object invoke(Object obj) {
        CheckinLocationVerificationDialog.DialogAction action = (CheckinLocationVerificationDialog.DialogAction) obj;
        if (action == CheckinLocationVerificationDialog.DialogAction.BUTTON_POSITIVE) {
            BringgLog.info("TaskActivity", "arrive_not_in_destination");
            // The comparison is strict, so a distance equal to the radius takes the else branch:
            // with a radius of 100 and a distance of 100, auto checkout is disabled.
            if (distance < taskActivity.getApp().getConfig().getCheckoutDisableRadius()) {
                // Close enough: move the waypoint to the driver's actual location
                WayPointFragment visibleWayPointFragment = taskActivity.getVisibleWayPointFragment();
                if (visibleWayPointFragment != null) {
                    visibleWayPointFragment.setCustomWaypointLocation(taskActivity.currentWayPointId, location);
                }
                // The waypoint object itself is changed as well, so later reads of it see the
                // driver's location even when no fragment is visible.
                waypoint.setLat(location.getLatitude());
                waypoint.setLng(location.getLongitude());
            } else {
                // When the driver is too far away, the change is logged with both the check-in
                // location and the waypoint coordinates, and the distance goes into the report.
                waypoint.setAutoCheckout(Boolean.FALSE);
                taskActivity.actionMonitor.onAction(ActionMonitor.UserAction.disable_auto_checkout,
                        "disable auto checkout due to check-in distance, checkin location=" + location + ", waypoint coords="
                        + coordinates, waypoint.getId());
                taskActivity.getApp()
                        .report(Collections.singletonList(new EventReport.Builder("driver arrive away from waypoint")
                        .addMerchantId(taskActivity.getApp().getConfig()).addVersionParam(taskActivity.getApplicationContext())
                        .put("distance", distance).build()));
            }
            // This runs after either branch has adjusted the waypoint, and it reuses the
            // activity's arrival callback.
            taskActivity.getStateManager().checkIn(task, waypoint.getId(), 0, taskActivity.arriveWayPointCallback);
            taskActivity.onWayPointArrived(waypoint);
        }
        // Function1 needs a return value, so Unit is returned for every dialog action.
        return Unit.INSTANCE;
    }
}
