/*
 * Six runnables, one per outcome of a create-task request, each making exactly one
 * CreateTaskCallback call per run. The two success kinds call onTaskCreated. The four failure
 * kinds call onTaskCreationFailed with the server's message, or with null where there is none.
 */
package taskcreation

import evlaria.models.Task
import evlaria.tasks.CreateTaskCallback

/**
 * Hands the created task to the callback once it was loaded from the server.
 */
class CreateTaskCreatedRunnable(private val callback: CreateTaskCallback, private val task: Task) : Runnable {
    /**
     * Makes the same call as CreateTaskValidRunnable; the two classes differ only by name, so the
     * callback sees onTaskCreated for both.
     */
    override fun run() = callback.onTaskCreated(task)
}

/**
 * Hands the task built from the create response to the callback, before the full task is loaded.
 */
class CreateTaskValidRunnable(private val callback: CreateTaskCallback, private val task: Task) : Runnable {
    override fun run() = callback.onTaskCreated(task)
}

/**
 * Reports the error message the server returned for the create request.
 */
class CreateTaskErrorRunnable(private val callback: CreateTaskCallback, private val message: String?) : Runnable {
    override fun run() = callback.onTaskCreationFailed(message)
}

/**
 * Reports a create response whose task did not pass validation.
 */
class CreateTaskInvalidRunnable(private val callback: CreateTaskCallback, private val message: String?) : Runnable {
    override fun run() = callback.onTaskCreationFailed(message)
}

/**
 * Reports a create response without a valid task id; there is no message to pass on.
 */
class CreateTaskInvalidIdRunnable(private val callback: CreateTaskCallback) : Runnable {
    /**
     * Passes null, so the callback has to handle a failure with no message.
     */
    override fun run() = callback.onTaskCreationFailed(null)
}

/**
 * Reports a create request that got no response; there is no message to pass on.
 */
class CreateTaskNullResponseRunnable(private val callback: CreateTaskCallback) : Runnable {
    override fun run() = callback.onTaskCreationFailed(null)
}
