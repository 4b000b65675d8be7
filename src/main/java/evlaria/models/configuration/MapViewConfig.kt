/*
 * Gson model holding the list of marker colour rules, defaulting to an empty list.
 */
package evlaria.models.configuration

import com.google.gson.annotations.SerializedName

data class MapViewConfig(
    @SerializedName("markers_colors") val markerColorsConfigs: List<MapMarkerColorsConfig> = emptyList()
)
