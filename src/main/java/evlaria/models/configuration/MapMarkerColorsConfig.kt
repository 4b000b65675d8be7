/*
 * Gson model of one map marker colour rule, selected by its rule type.
 */
package evlaria.models.configuration

import com.google.gson.annotations.SerializedName

data class MapMarkerColorsConfig(
    @SerializedName("type") val type: Int,
    @SerializedName("color") val color: String,
    @SerializedName("no_later_than") val noLaterThan: String?,
    @SerializedName("pickup_dropoff_option") val pickupDropoffOption: Int?
) {
    companion object {
        /**
         * Named values for the type field.
         */
        const val TYPE_NO_LATER_THAN = 1
        const val TYPE_PICKUP_DROPOFF = 2
    }
}
