/*
 * Captures a waypoint status change of a given type, with optional JSON params, for asynchronous
 * sending.
 */
package evlaria.content.actions

import com.google.gson.JsonObject

import evlaria.models.tasks.Task
import evlaria.models.tasks.Waypoint

class WaypointStatusUpdateAsyncRequestData(
        val task: Task,
        val waypoint: Waypoint,
        val type: Int,
        val params: JsonObject?
) : WaypointActionAsyncRequestData(task.id, waypoint.id) {
    val actionTimestamp: Long
    val currentWayPointId: Long

    /**
     * The creation time and the task's current waypoint id are read once here, so later task
     * changes do not alter them.
     */
    init {
        actionTimestamp = System.currentTimeMillis()
        currentWayPointId = task.currentWayPointId
    }

    constructor(task: Task, waypoint: Waypoint, type: Int) : this(task, waypoint, type, null)
}
