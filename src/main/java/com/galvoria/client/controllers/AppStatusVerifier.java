package com.galvoria.client.controllers;

import android.location.Location;

import androidx.annotation.NonNull;

import app.callbacks2.CheckoutResultCallback;
import evlaria.models.Waypoint;
import evlaria.models.tasks.Task;

/**
 * Checks the current location against the checked-in waypoints of started tasks and
 * automatically checks out of waypoints the driver has moved away from.
 */
public class AppStatusVerifier {

    @NonNull
    public BringgApp app;

    public AppStatusVerifier(@NonNull BringgApp app) {
        this.app = app;
    }

    /**
     * Checks out of checked-in waypoints that are farther than the allowed distance from the given location.
     */
    public void verify(@NonNull Location locationWrapper) {
        // The returned time is not used.
        locationWrapper.getTime();

        if (app.getConfig().shouldAutoCheckout()) {
            Location location = new Location(locationWrapper);
            // check out of the checked-in waypoints of started tasks that are too far away
            final float maxDistance = 1600;
            // STATUS_CHECKED_IN tasks are scanned; cluster tasks are skipped.
            for (Task taskSummary : app.getContentManager().getTasksByStatus(Task.Status.STATUS_CHECKED_IN)) {
                if (taskSummary.isCluster()) {
                    continue;
                }
                for (Waypoint waypoint : taskSummary.getWayPoints()) {
                    // Only checked-in waypoints that have not opted out of auto checkout are
                    // compared.
                    if (waypoint.isCheckedIn() && !waypoint.isIgnoreAutoCheckout()) {
                        // The copy is reused as the waypoint position for each comparison, so the
                        // original location stays unchanged.
                        location.setLatitude(waypoint.getLat());
                        location.setLongitude(waypoint.getLng());
                        if (locationWrapper.distanceTo(location) > maxDistance) {
                            // One checkout request goes out per far-away waypoint, with reason
                            // code 4.
                            app.getStateManager().checkOut(taskSummary, waypoint.getId(), 4,
                                    new CheckoutResultCallback(this));
                        }
                    }
                }
            }
        }
    }
}
