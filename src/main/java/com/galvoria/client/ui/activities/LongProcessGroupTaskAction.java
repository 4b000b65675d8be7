/*
 * Handles the OK dialog shown when a long-process group task finishes. On the positive button it
 * looks the task up by id through the content manager and opens the edit screen for the task's
 * last waypoint with the request code given at construction. Every other button does nothing.
 */
package com.galvoria.client.ui.activities;

import com.galvoria.client.ui.dialogs.OkDialog;

import evlaria.logging.BringgLog;
import evlaria.models.tasks.Task;
import evlaria.models.tasks.Waypoint;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class LongProcessGroupTaskAction implements Function1 {
    public final CustomBarActivity customBarActivity;
    public final long taskId;
    public final int requestCode;

    public LongProcessGroupTaskAction(CustomBarActivity customBarActivity, long taskId, int requestCode) {
        this.customBarActivity = customBarActivity;
        this.taskId = taskId;
        this.requestCode = requestCode;
    }

    @Override
    public final Object invoke(Object obj) {
        OkDialog.DialogAction action = (OkDialog.DialogAction) obj;
        if (action == OkDialog.DialogAction.BUTTON_POSITIVE) {
            Task taskById = customBarActivity.getContentManager().getTaskById(taskId);
            // A missing task or a missing last waypoint is logged as an error, and nothing is
            // opened.
            if (taskById == null) {
                BringgLog.error("CustomBarActivity", "onLongProcessGroupTaskFinished failed, task is null");
                return Unit.INSTANCE;
            }
            // Only the last waypoint is edited, however many waypoints the task has.
            Waypoint lastWayPoint = taskById.getLastWayPoint();
            if (lastWayPoint == null) {
                BringgLog.error("CustomBarActivity", "onLongProcessGroupTaskFinished failed, wayPoint is null");
                return Unit.INSTANCE;
            }
            customBarActivity.openEditWayPointActivity(lastWayPoint, requestCode);
        }
        return Unit.INSTANCE;
    }
}
