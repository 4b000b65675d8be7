package evlaria.driver.model.result

import evlaria.models.Task
import evlaria.util.annotations.Mockable

/**
 * Result container for [DriverAPI.startTask] and [DriverAPI.startTaskWithoutToast].
 */
@Mockable
abstract class TaskStartResult {
    /**
     * Success, TaskNotCompleted and Error are the only subclasses shown; the base class is
     * abstract, not sealed, so a when on it needs an else branch.
     */
    data class Success(val task: Task) : TaskStartResult()
    /**
     * TaskNotCompleted carries only the task id, with no Task object and no error code, so callers
     * must handle it apart from both Success and Error.
     */
    data class TaskNotCompleted(val taskId: Long) : TaskStartResult()
    data class Error(val errorCode: ErrorCode) : TaskStartResult()

    /**
     * Error codes for task start
     */
    enum class ErrorCode {
        /**
         * There is no user for whom to start a task
         */
        NOT_LOGGED_IN,

        /**
         * The user is not online. Make sure to go online before starting a task
         */
        NOT_ONLINE,

        /**
         * The task for the given id was not found
         */
        TASK_NOT_FOUND,

        /**
         * The task scheduled start time is in the future and cannot be started.
         */
        TASK_IS_FUTURE,

        /**
         * Cannot start task that has not been accepted
         */
        NOT_ACCEPTED,

        /**
         * Task has been started already
         */
        ALREADY_STARTED,

        /**
         * Task is done already
         */
        ALREADY_DONE,

        /**
         * The task could not be refreshed from the backend (e.g. network error)
         */
        FAILED_TO_FETCH_TASK;
    }
}
