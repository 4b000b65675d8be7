/*
 * Learns and matches wifi networks for homes, building on the generic place wifi detector. Each
 * home is tracked under a place id made from its home id, and each of its beacons under one made
 * from the beacon id. Learning, detection and got-home scheduling all use these same ids, so the
 * two helper formats must stay stable.
 */
package evlaria.location.home

import android.content.Context
import android.location.Location
import evlaria.location.wifi.WifiDetectionResult
import evlaria.location.wifi.WifiDetector
import evlaria.location.wifi.WifiScanHistorySerializer
import evlaria.location.wifi.db.WifiScanProvider
import evlaria.logging.BringgLog
import evlaria.models.Home
import evlaria.storage.kvs.KeyValueStorage
import evlaria.util.LocationUtil
import evlaria.util.annotations.Mockable

@Mockable
open class HomeWifiDetector internal constructor(
		context: Context,
		keyValueStorage: KeyValueStorage,
		wifiScanProvider: WifiScanProvider,
		serializer: WifiScanHistorySerializer) : WifiDetector(context, keyValueStorage, wifiScanProvider, serializer), IHomeWifiDetector {

	companion object {
		const val TAG = "HomeWifiDetector"
	}

	/**
	 * Runs the base handling first, then logs the place's stored network history if there is any.
	 */
	override fun onNetworkScanComplete(placeId: String, minScanTs: Long?, maxScanTs: Long?) {
		super.onNetworkScanComplete(placeId, minScanTs, maxScanTs)

		getPlaceNetworkHistory(placeId)?.let {
			BringgLog.info(TAG, "found place networks, beaconId=$placeId, networks=${serializer.toJsonString(it.values)}")
		}
	}

	override fun scheduleHomeWifiLearning(home: Home) {
		if (home.useWifiDetection()) {
			schedulePlaceWifiLearning(home.homeWifiDetectionConfig, placeIdByHomeId(home.id))
		}
	}

	override fun scheduleHomeWifiLearning(beaconId: String, home: Home) {
		if (home.useWifiDetection()) {
			schedulePlaceWifiLearning(home.homeWifiDetectionConfig, placeIdByBeaconId(beaconId))
		}
	}

	/**
	 * Builds the base detection result, then adds the current location and, when it is known, the
	 * distance to the home's coordinates.
	 */
	private fun detectForPlace(placeId: String, currentLocation: Location?, home: Home): WifiDetectionResult {
		return createDetectionForPlaceId(placeId, home.homeWifiDetectionConfig).also { wifiDetectionResult ->
			wifiDetectionResult.currentLocation = currentLocation

			// A negative distance means the current location is unknown
			val distance = if (currentLocation == null) {
				-1f
			} else LocationUtil.distanceBetween(currentLocation, home.lat, home.lng)

			if (distance >= 0) {
				wifiDetectionResult.homeDistance = distance
			}
		}
	}

	override fun createHomeDetectionResult(home: Home, currentLocation: Location?): WifiDetectionResult {
		val config = home.homeWifiDetectionConfig

		if (!config.useWifiDetection()) {
			return WifiDetectionResult.empty()
		}

		// A home without beacons is matched only against the networks learned under its own place
		// id.
		if (home.beaconConfig.beaconIds.isEmpty()) {
			return detectForPlace(placeIdByHomeId(home.id), currentLocation, home)
		}

		// Beacon places are tried in order and the first one within wifi range wins. With beacons
		// a and b, where only b is in range, the result for beacon_b is returned. If none match,
		// the home's own place id is used.
		for (beaconId in home.beaconConfig.beaconIds) {
			detectForPlace(placeIdByBeaconId(beaconId), currentLocation, home).also {
				if (it.result.isWithinWifiRange) {
					BringgLog.debug("WIFI", "DetectionResult: $it")
					return it
				}
			}
		}

		return detectForPlace(placeIdByHomeId(home.id), currentLocation, home).also {
			BringgLog.debug("WIFI", "DetectionResult: $it")
		}
	}

	/**
	 * Schedules only when the home's config enables wifi got-home detection, and passes the
	 * callback on to the scheduler.
	 */
	override fun startLookingForHomeWifi(home: Home, callback: DetectHomeByWifiCallback) {
		if (home.useWifiToDetectGotHome()) {
			scheduleGotHomeDetection(placeIdByHomeId(home.id), home, callback)
		}
	}

	/**
	 * Cancels by home id without checking the config.
	 */
	override fun stopLookingForHomeWifi(homeId: Long) {
		removePendingGotHomeRequest(homeId)
	}

	fun placeIdByBeaconId(beaconId: String) = "beacon_$beaconId"

	fun placeIdByHomeId(homeId: Long) = "team_location_$homeId"

	fun Home.useWifiDetection(): Boolean {
		return homeWifiDetectionConfig.useWifiDetection()
	}

	fun Home.useWifiToDetectGotHome(): Boolean {
		return homeWifiDetectionConfig.useWifiToDetectGotHome()
	}
}
