/*
 * Builds a lock-screen analytics event on top of TaskEvent, always passing 4 as the third base
 * argument and a new empty JsonObject. LockScreenEventData holds the activity and location
 * snapshot. addExtraProperties copies that snapshot and three configuration values into extras,
 * under the keys in the companion object.
 */
package evlaria.analytics.events.lock_screen

import com.google.gson.JsonObject
import evlaria.analytics.TaskEvent
import evlaria.util.annotations.Mockable

@Mockable
open class LockScreenEvent(
    val data: LockScreenEventData,
    taskId: Long?,
    wayPointId: Long?,
    action: Int,
    actionTimestamp: Long,
    applicationState: Int,
    trigger: Int
) : TaskEvent(
    taskId, wayPointId, 4,
    action, actionTimestamp, applicationState, trigger, JsonObject()
) {

  /**
   * Builds an event with no task and no waypoint, passing null for both ids.
   */
  constructor(
      data: LockScreenEventData,
      action: Int,
      actionTimestamp: Long,
      applicationState: Int,
      trigger: Int
  ) : this(data, null, null, action, actionTimestamp, applicationState, trigger)

  /**
   * Gson's addProperty replaces an existing key, so calling this twice rewrites the same keys with
   * the current config values.
   */
  fun addExtraProperties(config: LockScreenEventConfigProvider) {
    // With no last location, the three location keys are left out rather than written as null.
    data.lastLocation?.let {
      extras.addProperty(PARAM_NAME_LOCATION_ACCURACY, it.accuracy)
      extras.addProperty(PARAM_NAME_LOCATION_SPEED, it.speed)
      extras.addProperty(PARAM_NAME_LOCATION_TIME, it.time)
    }
    extras.addProperty(PARAM_NAME_CURRENT_ACTIVITY, data.currentActivity)
    extras.addProperty(PARAM_NAME_CURRENT_ACTIVITY_CONFIDENCE, data.currentActivityConfidence)
    extras.addProperty(PARAM_NAME_PREVIOUS_ACTIVITY, data.previousActivity)
    extras.addProperty(PARAM_NAME_PREVIOUS_ACTIVITY_CONFIDENCE, data.previousActivityConfidence)

    // Both null and an empty string skip the key, so triggered_by appears only when it has
    // content.
    if (!data.triggeredBy.isNullOrEmpty()) {
      extras.addProperty(PARAM_NAME_TRIGGERED_BY, data.triggeredBy)
    }
    extras.addProperty(
        "display_lock_screen_while_driving", config.shouldLockScreenDisplayedWhileDriving()
    )
    extras
        .addProperty(
            "enable_updating_activity_recognition_interval_to_min_while_charging",
            config.isUpdatingActivityRecognitionIntervalToMinWhileChargingEnabled()
        )
    // The parking detector configuration goes in as one nested JSON object, not as flattened keys.
    extras.add("parking_detector", config.getParkingDetectorConfigurationAsJson())
  }

  companion object {
    /**
     * These values are passed as the action constructor argument.
     */
    const val ACTION_UNLOCK = 1
    const val ACTION_KEEP_LOCKED = 2
    const val ACTION_NOT_DRIVING = 3

    const val ACTION_BACK_BUTTON = 4
    const val ACTION_DISMISS = 5

    const val PARAM_NAME_TRIGGERED_BY = "triggered_by"

    const val PARAM_NAME_LOCATION_ACCURACY = "location_accuracy"
    const val PARAM_NAME_LOCATION_SPEED = "location_speed"
    const val PARAM_NAME_LOCATION_TIME = "location_time"
    const val PARAM_NAME_CURRENT_ACTIVITY = "current_activity"
    const val PARAM_NAME_CURRENT_ACTIVITY_CONFIDENCE = "current_activity_confidence"

    const val PARAM_NAME_PREVIOUS_ACTIVITY = "previous_activity"
    const val PARAM_NAME_PREVIOUS_ACTIVITY_CONFIDENCE = "previous_activity_confidence"

    const val PARAM_NAME_LAST_MOVING_ACTIVITY = "last_moving_activity"

    const val PARAM_NAME_LAST_TIME_ACTIVITY_CHANGED = "last_time_activity_changed"
    const val PARAM_NAME_TIME_PREVIOUS_ACTIVITY_CHANGED = "time_previous_activity_changed"
    const val PARAM_NAME_LAST_TIME_MOVING_ACTIVITY_CHANGED =
        "last_time_moving_activity_changed"
  }
}
