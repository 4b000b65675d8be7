/*
 * Switches the app between light and dark theme on each location update, using sunrise and sunset
 * computed for that position. Computed sun times are cached with the location and time they were
 * computed for. The cache is reused until the device moves more than 5000 metres from that
 * location or an hour passes. When both rise and set are known, the mode is posted to the main
 * thread only if it differs from the current default; when either is missing, the theme follows
 * the system.
 */
package com.galvoria.client.controllers

import android.location.Location
import androidx.appcompat.app.AppCompatDelegate
import com.google.android.gms.location.LocationListener
import evlaria.logging.BringgLog
import evlaria.util.Executors
import org.shredzone.commons.suncalc.SunTimes
import java.util.Date
import java.util.concurrent.TimeUnit

class SunTimesThemeController(private val executors: Executors) : LocationListener {
    /**
     * Cached result; null means it must be recomputed on the next update.
     */
    private var sunTimes: SunTimes? = null
    private var lastUpdateTime: Long = 0
    private var lastLocation: Location? = null

    override fun onLocationChanged(location: Location) {
        if (location == null) return

        // Cached sun times are dropped when the device moved far away or they are older than an hour
        if (lastLocation != null && location.distanceTo(lastLocation!!) > 5000) {
            sunTimes = null
        }

        if (System.currentTimeMillis() - lastUpdateTime > TimeUnit.HOURS.toMillis(1)) {
            sunTimes = null
        }

        // midnight() makes the search start at midnight of the current day, so rise and set refer
        // to today rather than to the next events after now.
        val newSunTimes = sunTimes ?: SunTimes.compute()
            .height(location.altitude)
            .at(location.latitude, location.longitude)
            .twilight(SunTimes.Twilight.BLUE_HOUR)
            .midnight()
            .execute()

        // Time and location are recorded only on a fresh computation, so the hour and the 5000
        // metre distance are measured from when the cache was filled, not from the latest update.
        if (sunTimes == null) {
            lastUpdateTime = System.currentTimeMillis()
            lastLocation = location
            sunTimes = newSunTimes
        }

        val now = Date()
        val rise = newSunTimes.rise
        val set = newSunTimes.set

        if (set != null && rise != null) {
            // Example: rise 06:00, set 19:00. At 12:00 both checks hold and the mode is light; at
            // 20:00 or 02:00 one fails and the mode is dark.
            val isNowInDay = rise.before(now) && set.after(now)
            val newMode =
                if (isNowInDay) AppCompatDelegate.MODE_NIGHT_NO else AppCompatDelegate.MODE_NIGHT_YES
            val nightMode = AppCompatDelegate.getDefaultNightMode()

            if (newMode != nightMode) {
                BringgLog.info("ThemeModeController", "changing theme from mode $nightMode to mode $newMode, sunTimes=$newSunTimes")
                executors.mainThread().execute(SetNightModeTask(newMode))
            }
        } else {
            // Reached when the sun does not rise or set on this day at this position.
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        }
    }

    /**
     * Carries the chosen mode so that setDefaultNightMode runs through the main-thread executor.
     */
    private class SetNightModeTask(private val mode: Int) : Runnable {
        override fun run() {
            AppCompatDelegate.setDefaultNightMode(mode)
        }
    }

}
