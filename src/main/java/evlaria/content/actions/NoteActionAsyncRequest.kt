/*
 * Waypoint request payload identifying one note by its id.
 */
package evlaria.content.actions

open class NoteActionAsyncRequest(
  taskId: Long,
  wayPointId: Long,
  val noteId: Long
) : WaypointActionAsyncRequestData(taskId, wayPointId)
