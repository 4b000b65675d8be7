/*
 * Asks the Play services settings client for the device's location settings states and caches the
 * last successful result in a process-wide singleton. locationSettingsMap then flattens that
 * cached result into boolean flags keyed for reporting. Because the check is asynchronous, the map
 * reflects whichever result arrived last and stays empty until one does.
 */
package evlaria.location.settings

import android.content.Context
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsStates
import evlaria.logging.BringgLog

/**
 * Checks the device's location settings and keeps the last known states for reporting.
 */
object LocationSettingsReporter {

    private var lastSettingsStates: LocationSettingsStates? = null

    fun checkLocationSettings(context: Context) {
        val locationSettingsBuilder = LocationSettingsRequest.Builder()
        // The request is built with no location requests added; a failure is logged with the
        // builder and sent as a non-fatal, and the cached states are left unchanged.
        LocationServices.getSettingsClient(context)
            .checkLocationSettings(
                locationSettingsBuilder
                    .build()
            )
            .addOnSuccessListener { locationSettingsResponse ->
                lastSettingsStates = locationSettingsResponse.locationSettingsStates
            }
            .addOnFailureListener { exception ->
                BringgLog.error(
                    "LocationSettingsReporter",
                    "checkLocationSettings on failure, request: $locationSettingsBuilder"
                )
                BringgLog.nonFatal(exception)
            }
    }

    /**
     * Returns an empty map before any successful check; otherwise six usable/present flags for
     * GPS, network location and BLE.
     */
    fun locationSettingsMap(): Map<String, Boolean> {
        return lastSettingsStates
            ?.let {
                mapOf(
                    "location_gps_usable" to it.isGpsUsable,
                    "location_gps_present" to it.isGpsPresent,
                    "location_network_location_usable" to it.isNetworkLocationUsable,
                    "location_network_location_present" to it.isNetworkLocationPresent,
                    "location_ble_usable" to it.isBleUsable,
                    "location_ble_present" to it.isBlePresent
                )
            }
            ?: emptyMap()
    }
}
