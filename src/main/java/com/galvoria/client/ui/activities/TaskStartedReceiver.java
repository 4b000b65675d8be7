/*
 * Broadcast receiver that has the task list activity open the task from the intent when the action
 * says a task was started from a notification; other actions are ignored.
 */
package com.galvoria.client.ui.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class TaskStartedReceiver extends BroadcastReceiver {
    public final TaskListActivity taskListActivity;

    public TaskStartedReceiver(TaskListActivity taskListActivity) {
        this.taskListActivity = taskListActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("ACTION_TASK_STARTED_FROM_NOTIFICATION".equals(intent.getAction())) {
            this.taskListActivity.openTaskFromIntent(intent);
        }
    }
}
