/*
 * Builds a HomeWifiDetector from a context, a key-value store and a Wi-Fi scan storage, adding a
 * new scan history serializer and a WifiScanProvider that wraps the given storage.
 */
package evlaria.location.wifi

import android.content.Context
import evlaria.location.home.HomeWifiDetector
import evlaria.location.wifi.db.WifiScanProvider
import evlaria.location.wifi.db.WifiScanStorage
import evlaria.storage.kvs.KeyValueStorage

internal object HomeWifiDetectorFactory {

    fun createHomeWifiDetector(context: Context,
                               keyValueStorage: KeyValueStorage,
                               wifiScanStorage: WifiScanStorage) : HomeWifiDetector {
        val wifiScanHistorySerializer = WifiScanHistorySerializer()
        // Each call creates new serializer and provider objects, so detectors from separate calls
        // share only the storages passed in.
        val wifiScanProvider = WifiScanProvider(wifiScanStorage)

        return HomeWifiDetector(context,
            keyValueStorage,
            wifiScanProvider,
            wifiScanHistorySerializer
        )
    }

}
