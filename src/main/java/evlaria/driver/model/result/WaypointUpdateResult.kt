/*
 * Sealed result type: Success carries the updated waypoint and Error carries one of four codes, so
 * a when over it needs no else branch.
 */
package evlaria.driver.model.result

import androidx.annotation.Keep
import evlaria.models.Waypoint

/**
 * Result of updating a waypoint's data from the app.
 */
sealed class WaypointUpdateResult {

    @Keep
    enum class ErrorCode {
        NOT_LOGGED_IN,
        NOT_ONLINE,
        TASK_NOT_FOUND,
        WAYPOINT_NOT_FOUND
    }

    data class Success(val waypoint: Waypoint) : WaypointUpdateResult()

    data class Error(val error: ErrorCode) : WaypointUpdateResult()
}
