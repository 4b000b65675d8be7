/*
 * Broadcast receiver for pending task data on the task list, ignored entirely unless the activity
 * allows getting pending tasks. A "pending_tasks_data" broadcast opens the pending data fragment
 * with the three counts from the extras, each defaulting to 0 when absent. The remove action
 * switches back to the task list fragment.
 */
package com.galvoria.client.ui.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PendingTasksReceiver extends BroadcastReceiver {
    public final TaskListActivity taskListActivity;

    public PendingTasksReceiver(TaskListActivity taskListActivity) {
        this.taskListActivity = taskListActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (this.taskListActivity.isAllowGettingPendingTasksEnabled()) {
            if ("pending_tasks_data".equals(intent.getAction())) {
                this.taskListActivity.openPendingTasksDataFragment(true, intent.getIntExtra("being_prepared", 0), intent.getIntExtra("ready", 0), intent.getIntExtra("drivers_in_queue", 0));
            } else if ("action_remove_pending_tasks_data_fragment".equals(intent.getAction())) {
                this.taskListActivity.openTaskListFragment();
            }
        }
    }
}
