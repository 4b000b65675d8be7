/*
 * Builds the geofence-timeline analytics event, with the type fixed to GEOFENCE_TIMELINE_TYPE, the
 * trigger to MANUAL and the application state to 0, while the caller supplies the task, way point,
 * action and timestamp. After construction, addExtraProperties copies configuration flags and
 * GeofenceTimeline timings into the inherited extras object, which the base class later
 * serializes.
 */
package evlaria.analytics.events

import com.google.gson.JsonObject
import evlaria.analytics.TaskEvent
import evlaria.analytics.TaskEvent.Companion.Triggers
import evlaria.analytics.TaskEvent.Companion.Types
import evlaria.location.geofence.GeofenceTimeline
import evlaria.models.configuration.Configuration
import evlaria.util.annotations.Mockable

/**
 * This analytics event relates to geofence timeline analytics.
 */
@Mockable
open class GeofenceTimelineEvent constructor(
    taskId: Long,
    wayPointId: Long,
    action: Int,
    actionTimestamp: Long
) : TaskEvent(
    taskId,
    wayPointId,
    Types.GEOFENCE_TIMELINE_TYPE,
    action,
    actionTimestamp,
    0,
    Triggers.MANUAL,
    extras = JsonObject()
) {
    companion object {
        /**
         * Action codes that addExtraProperties checks to decide which configuration keys go into
         * extras.
         */
        const val ACTION_CHECK_IN: Int = 1
        const val ACTION_CHECK_OUT: Int = 2

        /**
         * Key names that addExtraProperties writes into extras.
         */
        const val PARAM_NAME_USER_ACTION_TRIGGER = "user_action_trigger"
        const val PARAM_NAME_GEOFENCE_HANDLED_TS = "geofence_handled_ts"
        const val PARAM_NAME_SMART_ALERT_TRIGGERED_TS = "smart_alert_triggered_ts"
        const val PARAM_NAME_DISTANCE_TO_WAY_POINT = "distance_to_way_point"
        const val PARAM_NAME_CURRENT_TRIGGER_ACTION_TYPE = "current_trigger_action_type"
        const val PARAM_NAME_ORIGINAL_TRIGGER_ACTION_TYPE = "current_original_action_type"
        const val PARAM_NAME_TOTAL_ALGORITHM_RUN = "total_algorithm_run"
    }

    open fun addExtraProperties(
        userActionTrigger: Int,
        geofenceTimeline: GeofenceTimeline,
        distanceToWayPoint: Float,
        config: Configuration
    ) {
        // Only the check-in and check-out actions add configuration keys; any other action value,
        // such as 0, gets only the common keys below.
        if (action == ACTION_CHECK_IN) {
            extras.addProperty("automatic_checkin", config.autoCheckInType)
            extras.addProperty(
                "should_report_geofence_handled_time_when_checkin_is_done_by_user",
                config.featureFlags.shouldReportGeofenceHandledTimeWhenCheckInIsDoneByUser()
            )
        } else if (action == ACTION_CHECK_OUT) {
            extras.addProperty("automatic_checkout", config.autoCheckoutType)
            extras.addProperty(
                "should_report_geofence_handled_time_when_checkout_is_done_by_user",
                config.featureFlags.shouldReportGeofenceHandledTimeWhenCheckOutIsDoneByUser()
            )
        }
        // These keys are added for every action, and calling the method again replaces their
        // values instead of adding duplicates.
        extras.addProperty(PARAM_NAME_USER_ACTION_TRIGGER, userActionTrigger)
        extras.addProperty(PARAM_NAME_GEOFENCE_HANDLED_TS, geofenceTimeline.handledTs)
        extras.addProperty(PARAM_NAME_SMART_ALERT_TRIGGERED_TS, geofenceTimeline.smartAlertTriggeredTs)
        extras.addProperty(PARAM_NAME_CURRENT_TRIGGER_ACTION_TYPE, geofenceTimeline.currentTriggerActionType)
        extras.addProperty(PARAM_NAME_ORIGINAL_TRIGGER_ACTION_TYPE, geofenceTimeline.originalTriggerActionType)
        extras.addProperty(PARAM_NAME_TOTAL_ALGORITHM_RUN, geofenceTimeline.totalAlgorithmRun)
        extras.addProperty(PARAM_NAME_DISTANCE_TO_WAY_POINT, distanceToWayPoint)
    }
}
