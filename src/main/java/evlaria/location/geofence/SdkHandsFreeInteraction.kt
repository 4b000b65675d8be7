/*
 * Registers itself with the geofence event handler when a task starts, then decides for each
 * waypoint transition whether the SDK settings govern auto-arrive and auto-leave. A true result
 * means the event was consumed here, and false reports it as not handled.
 */
package evlaria.location.geofence

import evlaria.customer.SdkSettings
import evlaria.providers.ConfigProvider
import evlaria.providers.SdkSettingsProvider

class SdkHandsFreeInteraction internal constructor(
    private val configProvider: ConfigProvider,
    private val geofenceEventHandler: GeofenceEventHandler,
    private val taskHandsFreeEventExecutor: GeofenceStateListener,
    private val sdkSettingsProvider: SdkSettingsProvider
) : HandsFreeInteraction, TaskGeofenceEventExecutor {


    override fun onTaskStarted(taskId: Long) {
        // Passes this object as the executor for the task, so later waypoint events for that task
        // can reach handleWayPointGeofence.
        geofenceEventHandler.addTaskGeofenceEventExecutor(taskId, this)
    }

    /**
     * @return true if the event was handled, false otherwise
     */
    override fun handleWayPointGeofence(wayPointTransitionData: WayPointTransitionData): Boolean {
        // Configuration and settings are read on every event, so changes take effect without
        // registering again.
        val config = configProvider.getConfiguration()

        // With the feature flag off, the event is never consumed, whatever the SDK settings say.
        if (!config.getFeatureFlags().allowSdkSettings()) return false

        // A transition that is neither enter nor exit falls through to the final branch and is
        // reported as unhandled.
        when {
            wayPointTransitionData.isEnterTransition() -> {
                when (sdkSettingsProvider.sdkSettings.autoArriveWaypoint) {
                    SdkSettings.FeatureMode.USE_CONFIGURATION -> return false
                    SdkSettings.FeatureMode.ENABLED -> taskHandsFreeEventExecutor.onEnterTransition(wayPointTransitionData)
                    // disabled: the event is consumed without action
                    else -> {}
                }
            }

            wayPointTransitionData.isExitTransition() -> {
                when (sdkSettingsProvider.sdkSettings.autoLeaveWaypoint) {
                    SdkSettings.FeatureMode.USE_CONFIGURATION -> return false
                    SdkSettings.FeatureMode.ENABLED -> taskHandsFreeEventExecutor.onExitTransition(wayPointTransitionData)
                    // disabled: the event is consumed without action
                    else -> {}
                }
            }

            else -> return false
        }

        return true
    }
}
