/*
 * Carries an operation's outcome as a Parcelable value: a null error means success, and any Error
 * value names the failure.
 */
package evlaria.driver.model.result

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Parcelize
data class NoteResult(val error: Error? = null) : Parcelable {
    val success: Boolean get() = error == null

    @Keep
    enum class Error {
        NOT_LOGGED_IN,
        NOT_ONLINE,
        TASK_NOT_FOUND,
        WAYPOINT_NOT_FOUND,
        INVENTORY_NOT_FOUND,
        INVALID_TASK_STATE,

    }
}
