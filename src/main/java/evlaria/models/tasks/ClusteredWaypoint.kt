/*
 * Pairs a task with a waypoint id, and getWaypoint looks that id up in the task, which may yield
 * null.
 */
package evlaria.models.tasks

data class ClusteredWaypoint(val task: Task, val waypointId: Long) {
    fun getWaypoint(): Waypoint? {
        return task.getWayPointById(waypointId)
    }
}
