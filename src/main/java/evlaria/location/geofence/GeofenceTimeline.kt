/*
 * Pairs optional waypoint transition data with the time the event was handled. It reads ids,
 * trigger types, trigger time and algorithm run count from that data, and falls back to -1
 * whenever the data is absent.
 */
package evlaria.location.geofence

import kotlin.jvm.JvmStatic

data class GeofenceTimeline(
    val wayPointTransitionData: WayPointTransitionData?,
    val handledTs: Long
) {

    /**
     * These values are computed on each read and lie outside the constructor, so the data class's
     * equals, hashCode and copy ignore them.
     */
    val wayPointId: Long
        get() = wayPointTransitionData?.waypointId ?: EMPTY_ID

    val taskId: Long
        get() = wayPointTransitionData?.taskId ?: EMPTY_ID

    val originalTriggerActionType: Int
        get() = wayPointTransitionData?.getOriginalTriggerActionType() ?: EMPTY_TYPE

    val currentTriggerActionType: Int
        get() = wayPointTransitionData?.getCurrentTriggerActionType() ?: EMPTY_TYPE

    val smartAlertTriggeredTs: Long
        get() = wayPointTransitionData?.getTriggeredTs() ?: EMPTY_TS

    val totalAlgorithmRun: Long
        get() = wayPointTransitionData?.getTotalAlgorithmRun() ?: EMPTY_TYPE.toLong()

    companion object {
        const val EMPTY_TYPE = -1
        const val EMPTY_ID = -1L
        const val EMPTY_TS = -1L

        // Both fields are empty, so every derived property returns -1.
        @JvmStatic
        fun empty(): GeofenceTimeline = GeofenceTimeline(null, EMPTY_TS)
    }
}
