/*
 * Adds the last known location to an outgoing JSON request body.
 */
package evlaria.connection.http.api

import com.google.gson.JsonElement
import com.google.gson.JsonObject

import evlaria.controllers.LastLocationProvider
import evlaria.util.annotations.Mockable

@Mockable
open class RequestLocationParams(protected val locationProvider: LastLocationProvider) {

    open fun addLocation(jsonElement: JsonElement) {
        if (jsonElement.isJsonObject) {
            // A body that is not a JSON object, or a missing location, leaves the body unchanged.
            val loc = locationProvider.lastLocation ?: return
            val jsonObject = jsonElement.asJsonObject
            val locationObj = JsonObject().apply {
                addProperty("lat", loc.latitude)
                addProperty("lng", loc.longitude)
                addProperty("accuracy", loc.accuracy)
                addProperty("time", loc.time)
            }
            // add replaces any existing location object, but the flat keys below are written only
            // when absent, so the caller's values win; for example, a body that already has lat
            // 1.0 keeps it but still gains original_lat from the location.
            jsonObject.add("location", locationObj)

            jsonObject.putIfAbsent("lat", loc.latitude)
            jsonObject.putIfAbsent("lng", loc.longitude)

            jsonObject.putIfAbsent("original_lat", loc.latitude)
            jsonObject.putIfAbsent("original_lng", loc.longitude)

            jsonObject.putIfAbsent("accuracy", loc.accuracy)
        }
    }
}

/**
 * Adds the value under the key only when the object has no such key yet.
 */
private fun JsonObject.putIfAbsent(key: String, value: Number) {
    if (!has(key)) addProperty(key, value)
}
