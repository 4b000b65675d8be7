package evlaria.driver.model.result

import android.os.Parcelable

import androidx.annotation.Keep

import evlaria.models.TaskActionConstants
import evlaria.models.configuration.TaskActionItem
import evlaria.util.annotations.Mockable

import kotlinx.parcelize.Parcelize

/**
 * Result of marking a waypoint as arrived at.
 *
 * @property error any error that prevented the request from being processed, see comments of [Error]
 * for explanation
 * @property requiredActions the [TaskActionItem]s that are required to be done at the current waypoint
 * of a task before the driver may manually mark the waypoint as arrived at. See [success] for additional
 * information
 * @property actionsToShow the [TaskActionItem]s that may be shown to the driver to complete at the
 * current waypoint of a task. However, these are not required actions.
 * @property allActions an aggregation of all actions, required to be done and to be shown to the driver.
 */
@Mockable
@Parcelize
data class WaypointArriveResult(
    val error: Error?,
    val requiredActions: List<TaskActionItem> = emptyList(),
    val actionsToShow: List<TaskActionItem> = emptyList(),
    val allActions: List<TaskActionItem> = emptyList(),
) : Parcelable {

    /**
     * Identifies if the request was processed without any errors and without outstanding
     * required actions.
     */
    val success: Boolean
        get() = error == null && requiredActions.isEmpty()

    /**
     * Kept so the enum names survive code shrinking, since this type is parcelled and mapped from
     * codes.
     */
    @Keep
    enum class Error {
        /**
         * Indicates that there is no driver object associated with the request.
         */
        NOT_LOGGED_IN,

        /**
         * Indicates the driver's online state is offline.
         */
        NOT_ONLINE,

        /**
         * Indicates there is no active task currently available (current task).
         */
        TASK_NOT_FOUND,

        /**
         * Indicates the active task has not been accepted.
         */
        TASK_NOT_ACCEPTED,

        /**
         * Indicates that the active task has not been started.
         */
        TASK_NOT_STARTED,

        /**
         * Indicates that there is no current waypoint known for the task.
         */
        WAYPOINT_NOT_FOUND,

        /**
         * Indicates that the driver has already checked into the current waypoint.
         */
        ALREADY_CHECKED_IN,

        /**
         * Indicates that the current waypoint is already done.
         */
        WAYPOINT_ALREADY_DONE,

        /**
         * Indicates that the current waypoint does not match the requested waypoint.
         */
        WAYPOINT_IS_NOT_CURRENT,

        /**
         * Indicates that there are required actions at the current waypoint that must be done
         * before the driver may check in manually.
         */
        ACTIONS_REQUIRED;

        // NOT_LOGGED_IN has no code here, so this mapping never returns it.
        companion object {
            /**
             * Maps a numeric response code to an error. Codes 18 and 20 both give
             * TASK_NOT_STARTED. Any unlisted code gives null, which means no error, so an unknown
             * code is read as success.
             */
            fun getByErrorCode(errorCode: Int): Error? {
                return when (errorCode) {
                    TaskActionConstants.WAYPOINT_NOT_FOUND -> WAYPOINT_NOT_FOUND
                    TaskActionConstants.WAYPOINT_ALREADY_DONE -> WAYPOINT_ALREADY_DONE
                    TaskActionConstants.WAYPOINT_IS_NOT_CURRENT -> WAYPOINT_IS_NOT_CURRENT
                    // ACTIONS_REQUIRED comes only from code 14; success is also false whenever
                    // requiredActions is non-empty, even when error is null.
                    TaskActionConstants.WAYPOINT_HAS_MANDATORY_ACTIONS_NOT_COMPLETED -> ACTIONS_REQUIRED
                    TaskActionConstants.TASK_NOT_FOUND -> TASK_NOT_FOUND
                    TaskActionConstants.TASK_NOT_ACCEPTED -> TASK_NOT_ACCEPTED
                    // Two distinct codes collapse to one error, so callers cannot tell them apart.
                    TaskActionConstants.TASK_NOT_STARTED, TaskActionConstants.TASK_MISSING_STARTED_TIMESTAMP -> TASK_NOT_STARTED
                    TaskActionConstants.WAYPOINT_ALREADY_CHECKED_IN -> ALREADY_CHECKED_IN
                    TaskActionConstants.NOT_ON_SHIFT -> NOT_ONLINE
                    else -> null
                }
            }
        }
    }
}
