/*
 * Handles an emergency press by reporting the last known location through the emergency API and
 * then dialing the configured emergency number. API calls are suppressed for a configured window
 * after a successful one. Dialing happens on every press, whether or not the API call is
 * suppressed or fails. The window comes from the configured button-press duration, converted to
 * milliseconds once at construction.
 */
package evlaria.contents

import android.content.Context
import android.os.SystemClock
import evlaria.connection.http.api.EmergencyApi
import evlaria.connection.http.models.RapidSOSParams
import evlaria.controllers.LastLocationProvider
import evlaria.logging.BringgLog
import evlaria.providers.ConfigProvider
import evlaria.util.Executors
import evlaria.util.ext.dialEmergency
import emergency.EmergencyCallRunnable
import java.util.concurrent.TimeUnit

/**
 * Handles emergency requests and dials the configured emergency number.
 */
internal class EmergencyClient(private val context: Context,
                               internal val emergencyApi: EmergencyApi,
                               private val lastLocationProvider: LastLocationProvider,
                               private val configProvider: ConfigProvider,
                               private val executors: Executors) {

    /**
     * Zero means no successful call is recorded. It is compared with SystemClock.elapsedRealtime,
     * so any value stored here must come from that clock.
     */
    internal var lastSuccessfulApiCallTime = 0L
    private val duplicateCallWindowMillis: Long

    companion object {
        const val TAG = "EmergencyClient"
    }

    init {
        val rapidSosConfig = configProvider.configuration.rapidSosConfig
        val sosButtonPressDurationSeconds = rapidSosConfig.sosButtonPressDurationSeconds
        // For example, a duration of 3 seconds gives a 3000 ms window.
        duplicateCallWindowMillis = TimeUnit.SECONDS.toMillis(sosButtonPressDurationSeconds.toLong())
    }

    fun onEmergency() {
        val location = lastLocationProvider.lastLocation
        // Null when no location is known; the request is still sent, just without coordinates.
        val rapidSosParams = location?.let {
            RapidSOSParams(it.latitude, it.longitude, it.accuracy, it.time)
        }

        // With a 3000 ms window, a press 2000 ms after a successful call is logged and skipped,
        // while a press 3000 ms after it calls the API again.
        if (lastSuccessfulApiCallTime > 0L && SystemClock.elapsedRealtime() - lastSuccessfulApiCallTime < duplicateCallWindowMillis) {
            BringgLog.info(TAG, "callEmergencyApi: duplicate request")
        } else {
            executors.network().execute(EmergencyCallRunnable(this, rapidSosParams))
        }

        val phoneNumber = configProvider.configuration.rapidSosConfig.phoneNumber
        context.dialEmergency(phoneNumber)
    }
}
