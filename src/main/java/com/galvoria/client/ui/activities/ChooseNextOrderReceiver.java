/*
 * Broadcast receiver that has the task list activity open a task from the intent. It acts only on
 * the "choose next order" action and ignores any other broadcast it receives.
 */
package com.galvoria.client.ui.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ChooseNextOrderReceiver extends BroadcastReceiver {
    public final TaskListActivity taskListActivity;

    public ChooseNextOrderReceiver(TaskListActivity taskListActivity) {
        this.taskListActivity = taskListActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("choose next order".equals(intent.getAction())) {
            this.taskListActivity.openTaskFromIntent(intent);
        }
    }
}
