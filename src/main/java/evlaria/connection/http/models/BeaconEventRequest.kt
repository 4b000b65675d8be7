/*
 * Pairs a beacon event's integer action type with its extras, which Gson nests under the "extras"
 * key.
 */
package evlaria.connection.http.models

import com.google.gson.annotations.SerializedName

data class BeaconEventRequest(
        @SerializedName(value = "action_type")
        val ActionType: Int,
        @SerializedName(value = "extras")
        val Extras: BeaconEventExtrasRequest
)
