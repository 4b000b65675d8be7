/*
 * Two outcomes of a task creation; the failure message may be null.
 */
package evlaria.tasks

import evlaria.models.Task

/**
 * Receives the task created on the server, or the reason its creation failed.
 */
interface CreateTaskCallback {

    fun onTaskCreated(task: Task)

    fun onTaskCreationFailed(message: String?)
}
