/*
 * Declares callbacks for a waypoint geofence trigger and for the results of an automatic arrival
 * or departure, each keyed by the transition data that caused it.
 */
package evlaria.controllers.geofence

import evlaria.driver.model.result.LeaveWaypointResult
import evlaria.location.geofence.WayPointTransitionData
import evlaria.tasks.ArriveWaypointResult

interface WaypointGeofenceEventListener {
    fun onWaypointGeofenceTriggered(transitionData: WayPointTransitionData)
    fun onAutoArriveWaypointResult(
            transitionData: WayPointTransitionData,
            taskActionResult: ArriveWaypointResult
    )

    fun onAutoLeaveWaypointResult(
            transitionData: WayPointTransitionData,
            leaveWaypointResult: LeaveWaypointResult
    )
}
