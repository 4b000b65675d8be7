/*
 * Declares reading scan histories by place id and inserting or replacing a single history.
 */
package evlaria.location.wifi.db

import evlaria.models.WifiNetworkScanHistory

internal interface WifiScanStorage{
    fun getScanHistoryByPlaceId(placeId: String): List<WifiNetworkScanHistory>?
    fun insertOrReplaceScanHistory(wifiNetworkScanHistory: WifiNetworkScanHistory)
}
