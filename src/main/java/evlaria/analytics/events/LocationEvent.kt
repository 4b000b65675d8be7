/*
 * Holds a location sensor event, and the Gson SerializedName annotations map its fields and enum
 * constants to snake_case JSON keys and values; for example, START_IDLE serializes as start_idle.
 */
package evlaria.analytics.events

import com.google.gson.annotations.SerializedName
import evlaria.util.annotations.Mockable

@Mockable
data class LocationEvent(
    @SerializedName("location_event_type")
    val locationEventType: Type,
    @SerializedName("type")
    val sensorType: String,
    @SerializedName("timestamp")
    val timestamp: Long = System.currentTimeMillis(),
) {
    enum class Type {
        @SerializedName("start_idle")
        START_IDLE,
        @SerializedName("stop_idle")
        STOP_IDLE,
        @SerializedName("start_parking")
        START_PARKING,
        @SerializedName("stop_parking")
        STOP_PARKING
    }
}
