/*
 * Dismiss listener for the task screen's countdown dialog: it clears the activity's
 * countdownDialog reference and then starts auto navigation to the waypoint.
 */
package com.galvoria.client.ui.activities;

import android.content.DialogInterface;

import evlaria.models.tasks.Waypoint;

public final class TaskDismissListener implements DialogInterface.OnDismissListener {
    public final TaskActivity taskActivity;
    public final Waypoint waypoint;

    public TaskDismissListener(TaskActivity taskActivity, Waypoint waypoint) {
        this.taskActivity = taskActivity;
        this.waypoint = waypoint;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        // The reference is cleared before navigating, so the activity no longer holds a dismissed
        // dialog.
        taskActivity.countdownDialog = null;
        taskActivity.autoNavigateToWayPoint(waypoint);
    }
}
