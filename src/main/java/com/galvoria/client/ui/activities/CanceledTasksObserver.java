/*
 * Observes a LiveData value, casts each change to a Map and passes it to the task activity
 * together with the task id fixed at construction.
 */
package com.galvoria.client.ui.activities;

import androidx.lifecycle.Observer;

import java.util.Map;

public final class CanceledTasksObserver implements Observer {
    public final TaskActivity taskActivity;
    public final long taskId;

    public CanceledTasksObserver(TaskActivity taskActivity, long taskId) {
        this.taskActivity = taskActivity;
        this.taskId = taskId;
    }

    @Override
    public final void onChanged(Object obj) {
        Map map = (Map) obj;
        taskActivity.onCanceledTasksChanged(taskId, map);
    }
}
