/*
 * Groups the place id, Wi-Fi detection config, home id and result callback that travel together as
 * one home-by-Wi-Fi detection request.
 */
package evlaria.location.wifi

import evlaria.location.home.DetectHomeByWifiCallback
import evlaria.models.WifiDetectionConfig

internal data class DetectHomeByWifiRequest(
    val placeId: String,
    val config: WifiDetectionConfig,
    val homeId: Long,
    val callback: DetectHomeByWifiCallback
)
