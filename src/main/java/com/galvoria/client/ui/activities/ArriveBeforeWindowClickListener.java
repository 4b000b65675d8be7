/*
 * Handles the button in the dialog shown when the driver arrives before a waypoint's time window
 * opens. It records the confirmation through the activity's action monitor and then checks the
 * waypoint in through the activity.
 */
package com.galvoria.client.ui.activities;

import android.content.DialogInterface;

import com.galvoria.client.logging.ActionMonitor;

import evlaria.models.tasks.Waypoint;

public final class ArriveBeforeWindowClickListener implements DialogInterface.OnClickListener {
    public final TaskActivity taskActivity;
    public final Waypoint waypoint;

    public ArriveBeforeWindowClickListener(TaskActivity taskActivity, Waypoint waypoint) {
        this.taskActivity = taskActivity;
        this.waypoint = waypoint;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        taskActivity.actionMonitor.onAction(ActionMonitor.UserAction.arrive_before_time_window_start_dialog_confirmed);
        taskActivity.checkInWayPoint(waypoint);
    }
}
