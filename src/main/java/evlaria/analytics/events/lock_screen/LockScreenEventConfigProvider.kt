/*
 * Supplies the configuration flags and parking-detector JSON that
 * LockScreenEvent.addExtraProperties copies into the event's extras.
 */
package evlaria.analytics.events.lock_screen

import com.google.gson.JsonObject

interface LockScreenEventConfigProvider {
  fun shouldLockScreenDisplayedWhileDriving(): Boolean

  fun isUpdatingActivityRecognitionIntervalToMinWhileChargingEnabled(): Boolean

  fun getParkingDetectorConfigurationAsJson(): JsonObject
}
