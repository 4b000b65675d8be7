/*
 * Builds a run's configuration, an id plus GPS location-update settings, from a JSON object and
 * returns null when either key is absent.
 */
package evlaria.models.configuration.run

import evlaria.logging.BringgLog
import evlaria.models.configuration.LocationUpdateConfiguration
import org.json.JSONObject

data class RunConfiguration constructor(
    val id: Long,
    val gpsConfiguration: LocationUpdateConfiguration
) {
    companion object {

        private const val GPS_CONFIGURATION = "gps_configuration"

        fun fromJson(json: JSONObject): RunConfiguration? {
            // Only key presence is checked, so a non-numeric id or a non-object gps_configuration
            // makes the getters throw JSONException instead of returning null.
            return if (json.has("id") && json.has(GPS_CONFIGURATION)) {
                RunConfiguration(
                    id = json.getLong("id"),
                    gpsConfiguration = LocationUpdateConfiguration(json.getJSONObject(GPS_CONFIGURATION))
                )
            } else {
                BringgLog.error("RunConfiguration fromJson", "error cant parse, json: $json")
                null
            }
        }
    }
}
