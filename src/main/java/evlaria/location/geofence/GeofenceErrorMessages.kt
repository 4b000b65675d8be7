/*
 * Maps a geofencing exception to a status name, using GeofenceStatusCodes for ApiException and a
 * fixed fallback otherwise.
 */
package evlaria.location.geofence

import com.google.android.gms.common.api.ApiException
import com.google.android.gms.location.GeofenceStatusCodes

object GeofenceErrorMessages {

    fun getErrorString( e: Exception): String {
        return if (e is ApiException) {
            GeofenceStatusCodes.getStatusCodeString(e.statusCode)
        } else "GEOFENCE_UNKNOWN_ERROR"
    }
}
