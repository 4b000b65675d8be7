package evlaria.location.geofence

/**
 * Per-task hook for waypoint transitions.
 */
interface TaskGeofenceEventExecutor {

    /**
     * @return true if the event was handled, false otherwise
     */
    fun handleWayPointGeofence(wayPointTransitionData: WayPointTransitionData): Boolean
}
