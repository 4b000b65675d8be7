/*
 * Payload naming an action, task inventory id and waypoint marked as done.
 */
package evlaria.content.actions

class MarkActionDoneAsyncRequestData(
  val actionId:Long,
  val taskInventoryId:Long,
  val waypointId:Long,
)
