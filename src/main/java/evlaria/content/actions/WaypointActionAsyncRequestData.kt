/*
 * Task request payload that adds a waypoint id, which subclasses may override.
 */
package evlaria.content.actions

open class WaypointActionAsyncRequestData(taskId: Long, open val wayPointId: Long) : TaskActionAsyncRequestData(taskId)
