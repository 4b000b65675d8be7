/*
 * Holds the task list activity and forwards every broadcast it receives to it, ignoring the
 * intent's content.
 */
package com.galvoria.client.ui.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Local receiver of the new-configuration broadcast: lets the task list apply the new configuration.
 */
public class ConfigChangeReceiver extends BroadcastReceiver {
    /**
     * Strong reference: the activity stays reachable for as long as this receiver is held.
     */
    public final TaskListActivity taskListActivity;

    public ConfigChangeReceiver(TaskListActivity taskListActivity) {
        this.taskListActivity = taskListActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.taskListActivity.onNewConfig();
    }
}
