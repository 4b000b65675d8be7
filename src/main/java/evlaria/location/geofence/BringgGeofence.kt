/*
 * Describes a circular region to watch, with its centre, radius and transition type, and converts
 * it into a Play services Geofence that never expires. Subclasses say whether it belongs to a home
 * or a task and which id getId reports. getRequestId exposes the same id that toGeofence sets as
 * the request id. triggerType starts as "geofence", and gpsGeofence switches it to "gps".
 */
package evlaria.location.geofence

import com.google.android.gms.location.Geofence

/**
 * Base geofence; toGeofence builds the platform Geofence from it, whose request id is the
 * geofenceId.
 */
abstract class BringgGeofence(
    private val geofenceId: String,
    val latitude: Double,
    val longitude: Double,
    val radius: Float,
    val transitionType: Int = 0,
    val isSilent: Boolean = false
) {

    fun getRequestId(): String = geofenceId

    /**
     * This field is mutable and is part of equals and hashCode, so changing it while the object is
     * held in a hashed set or used as a map key breaks lookups.
     */
    var triggerType: String = "geofence"

    abstract fun isTaskGeofence(): Boolean

    abstract fun isHomeGeofence(): Boolean

    abstract fun getId(): Long

    fun toGeofence(): Geofence {
        return Geofence.Builder().setRequestId(geofenceId).setTransitionTypes(transitionType)
            .setCircularRegion(latitude, longitude, radius).setExpirationDuration(Geofence.NEVER_EXPIRE)
            .build()
    }

    /**
     * The check is exact equality, so a transitionType that combines several flags, or the default
     * 0, counts as neither enter nor exit.
     */
    fun isEnterTransition(): Boolean = (Geofence.GEOFENCE_TRANSITION_ENTER == transitionType)

    fun isExitTransition(): Boolean = (Geofence.GEOFENCE_TRANSITION_EXIT == transitionType)

    companion object {
        // Changes the passed object in place and returns that same instance rather than a copy.
        fun gpsGeofence(geofence: BringgGeofence): BringgGeofence {
            geofence.apply { triggerType = "gps" }
            return geofence
        }
    }


    /**
     * The label reads "exit" for any transition that is not enter, and "TASK" for anything that is
     * not a home geofence.
     */
    override fun toString(): String {
        return "BringgGeofence" +
                "(" +
                "type=${if (isHomeGeofence()) "HOME" else "TASK"}_${if (isEnterTransition()) "enter" else "exit"}, " +
                "geofenceId='$geofenceId', " +
                "latitude=$latitude, " +
                "longitude=$longitude, " +
                "radius=$radius, " +
                "transitionType=$transitionType, " +
                "isSilent=$isSilent, " +
                "triggerType='$triggerType'" +
                ")"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Requires identical runtime classes, so a HomeGeofence and a TaskGeofence with the same
        // fields never compare equal.
        if (javaClass != other?.javaClass) return false

        other as BringgGeofence

        if (geofenceId != other.geofenceId) return false
        if (latitude != other.latitude) return false
        if (longitude != other.longitude) return false
        if (radius != other.radius) return false
        if (transitionType != other.transitionType) return false
        if (isSilent != other.isSilent) return false
        if (triggerType != other.triggerType) return false

        return true
    }

    /**
     * Combines the same fields as equals, in the same order, using multiplier 31.
     */
    override fun hashCode(): Int {
        var result = geofenceId.hashCode()
        result = 31 * result + latitude.hashCode()
        result = 31 * result + longitude.hashCode()
        result = 31 * result + radius.hashCode()
        result = 31 * result + transitionType
        result = 31 * result + isSilent.hashCode()
        result = 31 * result + triggerType.hashCode()
        return result
    }

}
