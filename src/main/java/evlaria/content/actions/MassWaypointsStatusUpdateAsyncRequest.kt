/*
 * Payload batching waypoints for a status update with one start timestamp.
 */
package evlaria.content.actions

import evlaria.models.tasks.Waypoint

class MassWaypointsStatusUpdateAsyncRequest(
  val wayPoints: Array<Waypoint>,
  val startTimestamp: Long
) {
}
