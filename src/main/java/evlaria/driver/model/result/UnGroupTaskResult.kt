/*
 * Represents an ungroup outcome as either the resulting tasks or an error code with an optional
 * message.
 */
package evlaria.driver.model.result

import evlaria.models.Task

sealed class UnGroupTaskResult {

    data class Success(
        val tasks: Collection<Task>
    ) : UnGroupTaskResult()

    data class Error(
        val error: ErrorCode,
        val message: String? = null,
    ) : UnGroupTaskResult()

    enum class ErrorCode {
        NOT_LOGGED_IN,
        NOT_ONLINE,
        TASK_NOT_FOUND,
        INVALID_TASK,
        FAILED_TO_UNGROUP,
        USER_NOT_ALLOWED,
        INVALID_TASK_ID,
        NO_GROUPED_TASKS,
        SERVER_ERROR;

        companion object {
            /**
             * Maps a numeric response code to an error: for example, 3 and 4 both yield
             * INVALID_TASK_ID, and any unlisted code falls back to SERVER_ERROR.
             */
            internal fun from(responseCode: Int): ErrorCode =
                when (responseCode) {
                    2 -> USER_NOT_ALLOWED
                    3,
                    4 -> INVALID_TASK_ID
                    5 -> NO_GROUPED_TASKS
                    else -> SERVER_ERROR
                }
        }

    }
}
