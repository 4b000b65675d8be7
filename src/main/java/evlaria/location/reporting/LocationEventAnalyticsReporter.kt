/*
 * Tracks idle time between a parking callback and the next driving callback, and reports it as a
 * pair of analytics events. onParkingDetected stores a START_IDLE event only when no idle period
 * is open, a last location is known, and the user is neither in a home nor within check-in radius
 * of a task geofence. onDrivingDetected sends the stored start event plus a new STOP_IDLE event on
 * the network executor once more than five minutes have passed. It then clears the stored start in
 * every case, so the next parking begins a fresh period.
 */
package evlaria.location.reporting

import android.location.Location
import androidx.annotation.VisibleForTesting
import evlaria.SDKExecutors
import evlaria.analytics.events.LocationEvent
import evlaria.connection.http.api.AnalyticsApi
import evlaria.controllers.LastLocationProvider
import evlaria.location.activityDetection.ParkingDrivingStateListener
import evlaria.location.geofence.GeofenceProvider
import evlaria.location.home.HomeStateProvider
import evlaria.logging.BringgLog
import evlaria.providers.ConfigProvider
import evlaria.util.LocationUtil
import evlaria.util.annotations.Mockable
import java.util.concurrent.TimeUnit

/**
 * Listens to parking/driving state change callbacks and reports idle time if needed.
 */
@Mockable
open class LocationEventAnalyticsReporter(
    private val configProvider: ConfigProvider,
    private val homeStateProvider: HomeStateProvider,
    private val lastLocationProvider: LastLocationProvider,
    private val geofenceListProvider: GeofenceProvider,
    private val api: AnalyticsApi,
    private val executors: SDKExecutors
) : ParkingDrivingStateListener {

    private val TAG = "LocationEventAnalyticsReporter"

    /**
     * Idle periods of five minutes or less, measured from the start event's timestamp, are dropped
     * instead of reported.
     */
    private val idleTimeThresholdMillis = TimeUnit.MINUTES.toMillis(5)

    // region [Idle Time Reporting]
    var idleTimeStartEvent: LocationEvent? = null

    @VisibleForTesting
    open fun setIdleTimeStartEvent(triggeredBy: String) {
        this.idleTimeStartEvent = LocationEvent(
            locationEventType = LocationEvent.Type.START_IDLE,
            sensorType = triggeredBy
        )
    }

    @VisibleForTesting
    open fun shouldReportIdleTime(): Boolean {
        // Compares wall-clock now with the stored event's timestamp: a start exactly 300000 ms ago
        // equals the threshold and is not reported, while 300001 ms ago is.
        return idleTimeStartEvent != null
                && System.currentTimeMillis() - idleTimeStartEvent!!.timestamp > idleTimeThresholdMillis
    }

    override fun onParkingDetected(triggeredBy: String) {
        // A repeated parking callback during an open idle period keeps the earlier start, so extra
        // parking signals don't shorten the measured idle time.
        if (idleTimeStartEvent != null) {
            BringgLog.debug(
                TAG,
                "startIdleTime: no need to start idle time, it has already started"
            )
        } else {
            val lastLocation = lastLocationProvider.lastLocation
            when {
                lastLocation == null -> {
                    BringgLog.error(
                        TAG,
                        "startIdleTime: idle time not started (location is null)"
                    )
                }
                // Parking at home or at a task location leaves the start event null, so the next
                // driving callback reports nothing.
                homeStateProvider.isInAnyHome()
                        || isInsideTaskGeofence(lastLocation)
                -> {
                    // being at home or at a task's location doesn't count as idle time
                }
                else -> setIdleTimeStartEvent(triggeredBy = triggeredBy)
            }
        }
    }

    override fun onDrivingDetected(triggeredBy: String) {
        if (shouldReportIdleTime()) {
            // The start event is captured here, before the field is cleared below, so the
            // background task still has it to send.
            val idleTimeEvents = arrayOf(
                idleTimeStartEvent!!,
                LocationEvent(
                    locationEventType = LocationEvent.Type.STOP_IDLE,
                    sensorType = triggeredBy
                )
            )
            executors.network().execute {
                idleTimeEvents.forEach(api::reportLocationEvent)
            }
        }
        // Cleared whether or not a report was sent, so a short stop is discarded instead of
        // carrying over into the next parking.
        idleTimeStartEvent = null
    }
    // endregion

    // region [Inside Task Geofence]
    @VisibleForTesting
    open fun isInsideTaskGeofence(location: Location): Boolean {
        // Yields false when there are no task geofences; otherwise true if the location is closer
        // to any task geofence's center than the configured check-in radius.
        return geofenceListProvider.currentGeofences
            .filter { it.isTaskGeofence() }
            .takeUnless { it.isEmpty() }
            ?.any { geofence ->
                LocationUtil.distanceBetween(
                    location,
                    geofence.latitude,
                    geofence.longitude
                ) < configProvider.configuration.checkInGeofenceRadius
            }
            ?: false
    }
    // endregion
}
