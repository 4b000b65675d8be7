/*
 * Contract for scheduling home wifi learning per home or per beacon, building a home's detection
 * result, and starting or stopping got-home wifi lookups.
 */
package evlaria.location.home

import android.location.Location
import evlaria.location.wifi.WifiDetectionResult
import evlaria.models.Home

interface IHomeWifiDetector {
	fun stopPlaceDetection()
	fun scheduleHomeWifiLearning(home: Home)
	fun scheduleHomeWifiLearning(beaconId: String, home: Home)
	fun createHomeDetectionResult(home: Home, currentLocation: Location?): WifiDetectionResult
	fun startLookingForHomeWifi(home: Home, callback: DetectHomeByWifiCallback)
	fun stopLookingForHomeWifi(homeId: Long)
}
