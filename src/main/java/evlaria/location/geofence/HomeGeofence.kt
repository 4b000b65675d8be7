/*
 * A home geofence that is always silent and whose getId reports the home id. Its request id is the
 * given geofenceId, unchanged.
 */
package evlaria.location.geofence

import evlaria.util.annotations.Mockable

@Mockable
open class HomeGeofence(
    val homeId: Long,
    geofenceId: String,
    latitude: Double,
    longitude: Double,
    radius: Float,
    transition: Int
) : BringgGeofence(
    geofenceId,
    latitude,
    longitude,
    radius,
    transition,
    true
) {

    override fun isHomeGeofence(): Boolean = true

    override fun isTaskGeofence(): Boolean = false

    override fun getId(): Long = homeId

    /**
     * Adds homeId to the base comparison, which already requires the same runtime class.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        if (!super.equals(other)) return false

        other as HomeGeofence

        if (homeId != other.homeId) return false

        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + homeId.hashCode()
        return result
    }
}
