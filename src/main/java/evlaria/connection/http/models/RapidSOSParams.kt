/*
 * Wraps a location fix, and toJson writes it as a JSON object in which time goes out under the key
 * report_time.
 */
package evlaria.connection.http.models

import com.google.gson.JsonObject

data class RapidSOSParams(
    private val lat: Double,
    private val lng: Double,
    private val accuracy: Float,
    private val time: Long
) {
    fun toJson() = JsonObject().apply {
        addProperty("lat", lat)
        addProperty("lng", lng)
        addProperty("accuracy", accuracy)
        addProperty("report_time", time)
    }
}
