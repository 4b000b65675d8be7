/*
 * Holds the outcome of a task lookup: the found task, or an error code explaining the failure.
 */
package evlaria.driver.model.result

import evlaria.models.tasks.Task

data class FindTaskResult(
    val task: Task?,
    val error: Error? = null
) {
    enum class Error {
        NOT_LOGGED_IN,
        NOT_ONLINE,
        TASK_NOT_FOUND,
    }

    /**
     * True only with a task and no error, so a task paired with an error still fails.
     */
    val success: Boolean
        get() = task != null && error == null
}
