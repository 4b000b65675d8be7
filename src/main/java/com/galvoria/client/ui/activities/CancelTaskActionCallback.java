/*
 * Runs after a task action finishes: it first clears the activity's pending callback, then asks
 * the activity's cancel view model to cancel the stored task id with the stored reason. The action
 * item goes only to the superclass.
 */
package com.galvoria.client.ui.activities;

import com.galvoria.client.ui.actions.OnActionDoneCallback;

import evlaria.models.configuration.TaskActionItem;

public class CancelTaskActionCallback extends OnActionDoneCallback {

    public final TaskActivity activity;
    public final String taskId;
    public final String reason;

    public CancelTaskActionCallback(TaskActivity activity, TaskActionItem actionItem, String taskId, String reason) {
        super(actionItem);
        this.activity = activity;
        this.taskId = taskId;
        this.reason = reason;
    }

    @Override
    public void onActionDone() {
        TaskActivity.resetPendingCallback(activity, null);
        activity.cancelTaskViewModel.cancelTask(taskId, reason);
    }
}
