/*
 * Models the outcome of leaving a waypoint: either the task with its next waypoint, or exactly one
 * error code.
 */
package evlaria.driver.model.result

import androidx.annotation.Keep
import evlaria.models.Task
import evlaria.models.Waypoint
import evlaria.util.annotations.Mockable

@Mockable
sealed class LeaveWaypointResult {
    @Keep
    enum class ErrorCode {
        NOT_LOGGED_IN,
        NOT_ONLINE,
        TASK_NOT_FOUND,
        TASK_NOT_ACCEPTED,
        TASK_NOT_STARTED,
        WAYPOINT_NOT_FOUND,
        NOT_CHECKED_IN,
        WAYPOINT_ALREADY_DONE,
        WAYPOINT_IS_NOT_CURRENT
    }

    /**
     * nextWaypoint is nullable, so callers must handle a success that has no next waypoint.
     */
    data class Success(
        val task: Task,
        val nextWaypoint: Waypoint?
    ) : LeaveWaypointResult()

    data class Error(val error: ErrorCode): LeaveWaypointResult()
}
