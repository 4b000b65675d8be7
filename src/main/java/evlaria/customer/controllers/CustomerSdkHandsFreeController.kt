/*
 * Fills in the hooks of GeofenceHandsFreeController. Each auto arrive or leave is allowed by
 * reading the check-in or check-out flag of the current configuration at the moment of the event,
 * so a new configuration takes effect on the next geofence event. Either result, whatever its
 * outcome, leads to the same call on the customer actions with the event's task id. Geofence
 * events that trigger no auto action are only logged.
 */
package evlaria.customer.controllers

import evlaria.controllers.geofence.GeofenceHandsFreeController
import evlaria.controllers.geofence.WayPointGeofenceEvent
import evlaria.customer.CustomerAsDriverImplementor
import evlaria.driver.model.result.LeaveWaypointResult
import evlaria.logging.BringgLog
import evlaria.providers.ConfigProvider
import evlaria.tasks.ArriveWaypointResult
import evlaria.tasks.WaypointActions

/**
 * Hands-free controller of the customer SDK: auto arrive and leave follow the merchant
 * configuration, and each result refreshes the customer's active task.
 */
internal class CustomerSdkHandsFreeController(
    private val configProvider: ConfigProvider,
    waypointActions: WaypointActions,
    private val actions: CustomerAsDriverImplementor
) : GeofenceHandsFreeController(waypointActions) {

    /**
     * The event itself is not consulted, so every waypoint follows the one merchant flag.
     */
    override fun allowAutoArrive(event: WayPointGeofenceEvent): Boolean =
        configProvider.configuration.shouldAutoCheckIn()

    override fun allowAutoLeave(event: WayPointGeofenceEvent): Boolean =
        configProvider.configuration.shouldAutoCheckout()

    override fun onAutoArriveResult(event: WayPointGeofenceEvent, arriveWaypointResult: ArriveWaypointResult) {
        // The result is not inspected, so a failed arrive still refreshes the customer's task.
        actions.onHandsFreeTransition(event.wayPointTransitionData.taskId)
    }

    override fun onAutoLeaveResult(event: WayPointGeofenceEvent, leavaWaypointResult: LeaveWaypointResult) {
        actions.onHandsFreeTransition(event.wayPointTransitionData.taskId)
    }

    override fun onGeofenceTriggered(event: WayPointGeofenceEvent) {
        BringgLog.info("CustomerSdkHandsFreeController", "geofence triggered without auto action, data=${event.wayPointTransitionData}")
    }
}
