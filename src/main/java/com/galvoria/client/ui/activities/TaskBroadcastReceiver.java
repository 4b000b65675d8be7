/*
 * Sends task broadcasts on to the task list activity, matched by action string. A list update
 * triggers a remote-update handler. An added task reloads from cache. A single-task update is
 * looked up by id. A suggest-orders action only sets a flag.
 */
package com.galvoria.client.ui.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import evlaria.logging.BringgLog;
import evlaria.models.tasks.Task;

/**
 * Receives broadcasts about task list and task changes.
 */
public class TaskBroadcastReceiver extends BroadcastReceiver {

    public final TaskListActivity activity;

    public TaskBroadcastReceiver(TaskListActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onReceive(Context context, @NonNull Intent intent) {
        String action = intent.getAction();

        // equals is called on the literal, so a null action matches no branch and is ignored.
        if ("task list updated".equals(action)) {
            activity.onTaskListUpdatedFromRemote();
        } else if ("task added".equals(action)) {
            activity.refreshTaskAndBreakListFromCache();
        } else if ("task updated".equals(action)) {
            // A missing extra gives the default -1, so the negative check below catches it.
            long taskId = intent.getLongExtra("taskId", -1L);
            if (taskId < 0L) {
                BringgLog.error("TaskListActivity", "got task update broadcast with no task id");
            } else {
                // The task is read from the content manager's in-memory data. When it is absent,
                // an error is logged and the list is left unchanged.
                Task task = activity.getContentManager().getTaskById(taskId);
                if (task == null) {
                    BringgLog.error("TaskListActivity", "got task update broadcast but task can't be found in memory, taskId="+ taskId);

                } else {
                    activity.taskListFragment.onTaskUpdated(task);
                }
            }
        } else if ("ACTION_SUGGEST_ORDERS".equals(action)) {
            // Only a flag is set here. No UI is changed.
            activity.suggestOrdersPending = true;
        }
    }
}
