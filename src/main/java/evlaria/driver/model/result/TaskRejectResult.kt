package evlaria.driver.model.result

import android.os.Parcelable
import evlaria.util.annotations.Mockable
import kotlinx.parcelize.Parcelize

/**
 * Result container for [DriverAPI.rejectTask].
 *
 * [error] will be null, if the task was successfully rejected and will be set in all other cases.
 *
 * @property error The possible error on task reject
 */
@Mockable
@Parcelize
data class TaskRejectResult(val error: Error? = null) : Parcelable {
    /**
     * Signals if the task was successfully rejected or not
     */
    val success get() = error == null

    /**
     * Error codes for reject task
     */
    enum class Error {
        /**
         * There is no user for whom to reject the task
         */
        NOT_LOGGED_IN
    }
}
