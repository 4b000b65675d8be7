package evlaria.driver.model.result

import android.os.Parcelable
import evlaria.util.annotations.Mockable
import kotlinx.parcelize.Parcelize

/**
 * Result container for [DriverAPI.acceptTask].
 *
 * [error] will be null, if the task was successfully accepted and will be set in all other cases.
 *
 * @property error The possible error on task accept
 */
@Mockable
@Parcelize
data class TaskAcceptResult(val error: Error? = null) : Parcelable {
    /**
     * Signals if the task was successfully accepted or not
     */
    val success get() = error == null

    /**
     * Error codes for task accept
     */
    enum class Error {
        /**
         * There is no user for whom to accept the task
         */
        NOT_LOGGED_IN,

        /**
         * You must go online before you can accept a task
         */
        NOT_ONLINE,

        /**
         * The task with the given id was not found and could not be accepted
         */
        TASK_NOT_FOUND,

        /** Server rejected the task accept */
        REJECTED_BY_REMOTE
    }
}
