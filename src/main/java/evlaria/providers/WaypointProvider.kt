/*
 * Resolves a waypoint by id, or the task owning it, each null if absent.
 */
package evlaria.providers

import evlaria.models.tasks.Task
import evlaria.models.tasks.Waypoint

internal interface WaypointProvider {

    fun getTaskByWaypointId(wayPointId: Long): Task?

    fun getWayPoint(waypointId: Long): Waypoint?
}
