/*
 * Holds one home's state and timestamps, and saves them to a key-value store under keys made of a
 * prefix plus the home id. persist writes the state id and three timestamps, and the storage
 * constructor reads them back. Beacon range, beacon distance and the wifi result stay in memory
 * only.
 */
package evlaria.location.home

import evlaria.location.wifi.WifiDetectionResult
import evlaria.storage.kvs.KeyValueStorage
import evlaria.util.ext.toLogDate

data class HomeStateData(
		val homeState: HomeState,
		val gotHomeTS: Long,
		val sawBeaconTs: Long,
		val leftHomeTs: Long,
		val inBeaconRange: Boolean = false,
		val distanceFromBeacon: Float? = null,
		val wifiDetectionResult: WifiDetectionResult? = null) {

	/**
	 * A missing or unknown state id falls back to OUTSIDE_HOME, so a stored id of 7 loads as
	 * OUTSIDE_HOME.
	 */
	constructor(keyValueStorage: KeyValueStorage, homeId: Long) : this(
			homeState = HomeState.getById(keyValueStorage.getInt(HOME_STATE_PREFIX + homeId, HomeState.OUTSIDE_HOME.id)),
			gotHomeTS = keyValueStorage.getLong(GOT_HOME_PREFIX + homeId),
			sawBeaconTs = keyValueStorage.getLong(SAW_BEACON_PREFIX + homeId),
			leftHomeTs = keyValueStorage.getLong(LEFT_HOME_PREFIX + homeId),
			inBeaconRange = false,
			distanceFromBeacon = null,
			wifiDetectionResult = null)

	/**
	 * Set once at construction from homeState, so NEAR_HOME counts as not at home.
	 */
	private val atHome: Boolean = homeState == HomeState.AT_HOME

	fun isInHome(): Boolean {
		return atHome
	}

	/**
	 * The keys match the storage constructor's, so a later load with the same homeId restores
	 * these four values.
	 */
	fun persist(keyValueStorage: KeyValueStorage, homeId: Long) {
		keyValueStorage.saveMap(mapOf(
				HOME_STATE_PREFIX + homeId to homeState.id,
				GOT_HOME_PREFIX + homeId to gotHomeTS,
				SAW_BEACON_PREFIX + homeId to sawBeaconTs,
				LEFT_HOME_PREFIX + homeId to leftHomeTs))
	}

	override fun toString(): String {
		return "HomeStateData" +
				"[state=" + homeState.name +
				", gotHomeTS=" + gotHomeTS.toLogDate() +
				", sawBeaconTs=" + sawBeaconTs.toLogDate() +
				", leftHomeTs=" + leftHomeTs.toLogDate() +
				", distanceFromBeacon=" + distanceFromBeacon +
				", wifiDetectionResult=" + wifiDetectionResult
	}

	companion object {
		const val HOME_STATE_PREFIX = "home_state_home_id_"
		const val GOT_HOME_PREFIX = "got_home_ts_id_"
		const val SAW_BEACON_PREFIX = "saw_beacon_ts_id_"
		const val LEFT_HOME_PREFIX = "left_home_ts_id_"
	}
}
