/*
 * Contract for reporting a geofence timeline entry with its action and distance.
 */
package evlaria.reporting

import evlaria.location.geofence.GeofenceTimeline

interface HandsFreeReporter {
    fun reportGeofenceTimeline(geofenceTimeline: GeofenceTimeline, type: Int, actionType: Int, distanceToWayPoint: Float)
}
