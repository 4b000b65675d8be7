/*
 * Declares a lookup that returns the Task for a given numeric task id.
 */
package evlaria.storage.db;

import evlaria.models.tasks.Task;

/**
 * Looks up a task by its id.
 */
public interface TaskStorage {
    Task getTaskById(long taskId);
}
