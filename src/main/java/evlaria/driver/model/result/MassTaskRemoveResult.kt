/*
 * Reports a bulk task removal as a list of task ids plus an optional error, and is Parcelable so
 * it can be passed between Android components.
 */
package evlaria.driver.model.result

import android.os.Parcelable
import evlaria.util.annotations.Mockable
import kotlinx.parcelize.Parcelize

@Mockable
@Parcelize
data class MassTaskRemoveResult(
    val taskIds: List<Long>,
    val error: Error? = null
) : Parcelable {
    enum class Error {
        NOT_LOGGED_IN,
        NOT_ONLINE,
        NO_TASKS_FOUND,
    }

    /**
     * The Collection form copies the ids into a list, and the error form leaves the ids empty.
     */
    constructor(taskIds: Collection<Long>) : this(taskIds.toList())
    constructor(error: Error) : this(emptyList(), error)

    /**
     * True whenever error is null, even if taskIds is empty.
     */
    val success: Boolean
        get() = error == null
}
