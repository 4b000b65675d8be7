/*
 * Carries a waypoint tip amount and optional signature bytes; @JvmOverloads lets Java callers omit
 * the trailing defaults.
 */
package evlaria.content.actions

class WaypointTipAsyncRequestData @JvmOverloads constructor(taskId: Long,
                                  wayPointId: Long,
                                  val tip: Float = 0f,
                                  val signature: ByteArray? = null
) : WaypointActionAsyncRequestData(taskId, wayPointId)
