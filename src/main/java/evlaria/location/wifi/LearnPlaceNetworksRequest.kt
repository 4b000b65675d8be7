/*
 * Carries a detection config, place id and timestamp as one request value.
 */
package evlaria.location.wifi

import evlaria.models.WifiDetectionConfig

internal data class LearnPlaceNetworksRequest (
    val config: WifiDetectionConfig,
    val placeId: String,
    val timestamp: Long
)
