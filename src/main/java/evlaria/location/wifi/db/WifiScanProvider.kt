/*
 * Wraps a WifiScanStorage, returning a place's scan histories keyed by BSSID and saving a batch of
 * histories one row at a time.
 */
package evlaria.location.wifi.db

import evlaria.models.WifiNetworkScanHistory
import evlaria.util.annotations.Mockable

@Mockable
internal open class WifiScanProvider( val storage :WifiScanStorage ){

    /**
     * LinkedHashMap keeps the storage's row order, and when two rows share a BSSID the later one
     * replaces the earlier.
     */
    open fun get(placeId: String): MutableMap<String, WifiNetworkScanHistory>? = storage.getScanHistoryByPlaceId(placeId)?.associateByTo(LinkedHashMap()) { it.bSSID }

    open fun put(scanHistories: Collection<WifiNetworkScanHistory>) {
        scanHistories.forEach {
            storage.insertOrReplaceScanHistory(it)
        }
    }


}
