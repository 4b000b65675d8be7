package com.galvoria.client.controllers;

import evlaria.models.tasks.Task;

/**
 * Receives changes of the task list; implemented by {@link StateManager}.
 */
public interface TaskStatusCallback {

    /**
     * Called for each task added to the list.
     */
    void onTaskAdded(Task task);

    void onTaskListSet();

    void onTaskListUpdated();

    void onTaskRemoved(long taskId);
}
