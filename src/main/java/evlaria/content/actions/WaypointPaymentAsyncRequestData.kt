/*
 * Waypoint payment payload; @JvmOverloads gives Java callers overloads that omit the trailing
 * defaulted values.
 */
package evlaria.content.actions

class WaypointPaymentAsyncRequestData @JvmOverloads constructor(
  taskId: Long,
  wayPointId: Long,
  val payment: Float = 0f,
  val tip: Float = 0f,
  val tokenId: String? = null,
  val signature: ByteArray? = null
) : WaypointActionAsyncRequestData(taskId, wayPointId)
