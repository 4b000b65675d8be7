/*
 * An immutable holder that bundles the task activity, a task, an untyped collection of items, and
 * the task-actions display data store.
 */
package com.galvoria.client.ui.activities;

import evlaria.content.actions.TaskActionsDisplayDataStore;
import evlaria.models.tasks.Task;

import java.util.Collection;

public final class TaskActivityParams {

    public final TaskActivity activity;
    public final Task task;
    /**
     * A raw Collection, so callers must cast its elements themselves.
     */
    public final Collection items;
    public final TaskActionsDisplayDataStore dataStore;

    public TaskActivityParams(TaskActivity activity,
            Task task,
            Collection items,
            TaskActionsDisplayDataStore store
    ) {
        this.activity  = activity;
        this.task = task;
        this.items = items;
        this.dataStore = store;
    }
}
