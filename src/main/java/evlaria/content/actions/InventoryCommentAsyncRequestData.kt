/*
 * Waypoint request payload carrying a free-text comment for the given task.
 */
package evlaria.content.actions

class InventoryCommentAsyncRequestData(
    taskId: Long,
    wayPointId: Long,
    val comment: String) : WaypointActionAsyncRequestData(taskId, wayPointId)
