/*
 * Implements HandsFreeReporter by turning a geofence timeline entry into a GeofenceTimelineEvent
 * and handing it to the analytics controller. Entries whose task or way point id is -1 are logged
 * as errors and dropped. Otherwise the event gets the action, the current time and extra
 * properties built from type, distance and configuration.
 */
package evlaria.reporting

import evlaria.analytics.events.GeofenceTimelineEvent
import evlaria.controllers.AnalyticsController
import evlaria.location.geofence.GeofenceTimeline
import evlaria.logging.BringgLog
import evlaria.providers.ConfigProvider

class GeofenceTimelineEventReporter(
    val analyticsController: AnalyticsController,
    val configProvider: ConfigProvider,
) : HandsFreeReporter {

    override fun reportGeofenceTimeline(geofenceTimeline: GeofenceTimeline, type: Int, actionType: Int, distanceToWayPoint: Float) {
        val taskId = geofenceTimeline.taskId
        val wayPointId = geofenceTimeline.wayPointId
        // -1 marks a timeline without a task or way point
        if (taskId == -1L || wayPointId == -1L) {
            BringgLog.error(TAG, "failed to report GeofenceTimeline event - taskId=$taskId, wayPointId=$wayPointId")
            return
        }

        val event = GeofenceTimelineEvent(
            taskId = geofenceTimeline.taskId,
            wayPointId = geofenceTimeline.wayPointId,
            action = actionType,
            actionTimestamp = System.currentTimeMillis()
        )
        // The configuration is fetched from the provider on every call rather than held by the
        // reporter.
        event.addExtraProperties(type, geofenceTimeline, distanceToWayPoint, configProvider.configuration)
        analyticsController.report(event)
    }

    companion object {
        const val TAG = "GeofenceTimelineEventReporter"
    }
}
