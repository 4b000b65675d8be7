/*
 * Wraps a task and a waypoint, taking ids from both and stamping the construction time in
 * milliseconds.
 */
package evlaria.content.actions

import evlaria.models.tasks.Task
import evlaria.models.tasks.Waypoint

class WaypointAsyncRequestData(
  val task: Task,
  val wayPoint: Waypoint
) : WaypointActionAsyncRequestData(task.id, wayPoint.id) {
  val actionTimestamp = System.currentTimeMillis();
}
