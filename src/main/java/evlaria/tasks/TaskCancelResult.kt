/*
 * Holds the outcome of cancelling a task. A null error counts as success, and the result can also
 * carry action items that are still required.
 */
package evlaria.tasks

import evlaria.models.configuration.TaskActionItem
import evlaria.util.annotations.Mockable

@Mockable
data class TaskCancelResult constructor(
    val error: Error? = null,
    val requiredActions: Collection<TaskActionItem> = emptyList()
) {

    enum class Error {
        NOT_LOGGED_IN,
        NOT_ONLINE,
        TASK_NOT_FOUND,
        INVALID_ARGUMENTS,
        ACTIONS_REQUIRED
    }

    val success: Boolean get() = error == null
}
