/*
 * Callback for the waypoint screen. When the driver moves to the next waypoint, it tries to start
 * the stored task on TaskActivity and passes the caller's result callback through unchanged.
 */
package com.galvoria.client.ui.activities;

import com.galvoria.client.ui.fragments.WayPointFragment;

import evlaria.content.ResultCallback;
import evlaria.models.tasks.Task;

public class StartTaskOnNextCallback extends WayPointFragment.NextWayPointActionCallback {

    public final TaskActivity activity;
    public final Task task;
    public final ResultCallback callback;

    public StartTaskOnNextCallback(TaskActivity activity, Task task, ResultCallback callback) {
        this.activity = activity;
        this.task = task;
        this.callback = callback;
    }

    @Override
    public void onNext() {
        activity.tryStartTask(task, callback);
    }
}
