/*
 * Holds the extra details of a beacon event, which Gson writes under the snake_case keys from the
 * SerializedName annotations. Every location-related field is nullable, and with default Gson
 * settings null fields are left out of the JSON.
 */
package evlaria.connection.http.models

import com.google.gson.annotations.SerializedName

data class BeaconEventExtrasRequest(
        @SerializedName(value = "beacon_id")
        val BeaconId: String,
        @SerializedName(value = "in_home")
        val InHome: Boolean,
        @SerializedName(value = "near_home")
        val NearHome: Boolean,
        @SerializedName(value = "last_distance_to_beacon")
        val LastDistanceToBeacon: Double?,
        @SerializedName(value = "lat")
        val Lat: Double?,
        @SerializedName(value = "lng")
        val Lng: Double?,
        @SerializedName(value = "accuracy")
        val Accuracy: Float?,
        @SerializedName(value = "last_location_time")
        val LastLocationTime: Long?,
        @SerializedName(value = "distance_to_home")
        val DistanceToHome: Float?
)
