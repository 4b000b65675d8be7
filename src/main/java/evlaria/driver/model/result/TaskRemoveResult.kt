package evlaria.driver.model.result

import android.os.Parcelable
import evlaria.util.annotations.Mockable
import kotlinx.parcelize.Parcelize

/**
 * Result container for [DriverAPI.removeTask].
 *
 * [error] will be null, if the task was successfully removed and will be set in all other cases.
 *
 * @property taskId The task id to be removed
 * @property error The possible error on task remove
 */
@Mockable
@Parcelize
data class TaskRemoveResult(val taskId: Long?, val error: Error? = null) : Parcelable {
    /**
     * Signals if the task was successfully removed or not
     */
    val success get() = error == null

    /**
     * Passing only an id builds a success, since error stays null.
     */
    constructor(taskId: Long) : this(taskId, null)
    /**
     * Passing only an error leaves taskId null, so a failed removal carries no task id.
     */
    constructor(error: Error) : this(null, error)

    /**
     * Error codes for task remove
     */
    enum class Error {
        /**
         * There is no user for whom to remove the task
         */
        NOT_LOGGED_IN,

        /**
         * You must be online in order to remove task
         */
        NOT_ONLINE,

        /**
         * The task with the given id was not found and/or could not be removed
         */
        TASK_NOT_FOUND
    }
}
