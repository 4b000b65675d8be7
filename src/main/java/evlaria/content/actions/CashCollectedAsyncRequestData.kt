/*
 * Waypoint request payload with a collected cash amount, which defaults to zero.
 */
package evlaria.content.actions

class CashCollectedAsyncRequestData @JvmOverloads constructor(
  taskId: Long,
  wayPointId: Long,
  val cash: Float = 0f
) : WaypointActionAsyncRequestData(taskId, wayPointId)
