/*
 * Bundles a waypoint geofence transition with the task and waypoint it was resolved to.
 */
package evlaria.controllers.geofence

import evlaria.location.geofence.WayPointTransitionData
import evlaria.models.Task
import evlaria.models.Waypoint

data class WayPointGeofenceEvent(
        val wayPointTransitionData: WayPointTransitionData,
        val task: Task,
        val waypoint: Waypoint
)
