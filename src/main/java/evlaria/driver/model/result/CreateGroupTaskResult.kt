/*
 * Models creating a group task as a Success holding the Task, or an Error with a code and an
 * optional message.
 */
package evlaria.driver.model.result

import evlaria.models.Task

sealed class CreateGroupTaskResult {
    data class Success(val task: Task) : CreateGroupTaskResult()
    data class Error(val error: ErrorCode, val errorMessage: String? = null) : CreateGroupTaskResult()

    enum class ErrorCode {
        NOT_LOGGED_IN, NOT_ONLINE, GROUPING_FAILED,

        USER_NOT_ALLOWED, INVALID_TASK_IDS, INVALID_TASK_STATUS,

        SERVER_ERROR;

        companion object {
            /**
             * Only 1, 2 and 4 are recognised, so 3, 0 or any other code becomes SERVER_ERROR.
             */
            internal fun from(responseCode: Int): ErrorCode = when (responseCode) {
                1 -> USER_NOT_ALLOWED
                2 -> INVALID_TASK_STATUS
                4 -> INVALID_TASK_IDS

                else -> SERVER_ERROR
            }
        }
    }
}
