/*
 * Reports the end of a pending task action for TaskActivity. On completion it logs to
 * ActionMonitor, refreshes the waypoint pages and clears the activity's pending callback; on
 * cancellation it only logs.
 */
package com.galvoria.client.ui.activities;

import com.galvoria.client.logging.ActionMonitor;
import com.galvoria.client.ui.fragments.WaypointPagerFragment;
import com.galvoria.client.ui.interfaces.PendingActionCallback;

import evlaria.models.configuration.TaskActionItem;

public class TaskActionCallback2 implements PendingActionCallback {
    public final TaskActionItem actionItem;
    public final TaskActivity activity;

    public TaskActionCallback2(TaskActivity activity, TaskActionItem actionItem) {
        this.activity = activity;
        this.actionItem = actionItem;
    }

    @Override
    public void onActionDone() {
        ActionMonitor.getInstance().onAction(ActionMonitor.UserAction.task_action_done, "done action=" + actionItem);
        WaypointPagerFragment wayPointPagerFragment = activity.getWayPointPagerFragment();
        // The fragment may be absent or detached, so the refresh runs only when it exists and is
        // added; the pending callback is cleared either way.
        if (wayPointPagerFragment != null && wayPointPagerFragment.isAdded()) {
            wayPointPagerFragment.refreshFragments();
        }
        TaskActivity.resetPendingCallback(activity, null);
    }

    @Override
    public void onActionCanceled() {
        ActionMonitor.getInstance().onAction(ActionMonitor.UserAction.task_action_canceled, "user canceled action=" + actionItem);
    }
}
