/*
 * Models a waypoint scan outcome: either the resulting Scan or one fixed error code.
 */
package evlaria.controllers.scan

import evlaria.models.Scan

sealed class WaypointScanResult {
    data class Success(val scan: Scan): WaypointScanResult()
    data class Error(val error: ErrorCode) : WaypointScanResult()

    enum class ErrorCode {
        NOT_LOGGED_IN, NOT_ONLINE, TASK_NOT_FOUND
    }
}
