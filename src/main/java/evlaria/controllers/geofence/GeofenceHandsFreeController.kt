/*
 * Turns each geofence event, delivered once through a LiveData observer, into an automatic
 * waypoint arrival or departure, or into a plain notification. onChanged reads the transition
 * data. An enter transition that allowAutoArrive accepts calls arriveToWayPoint on
 * WaypointActions, and an exit transition that allowAutoLeave accepts calls leaveWayPoint. Each
 * result callback passes the outcome, together with the original event, to onAutoArriveResult or
 * onAutoLeaveResult. Subclasses supply both the policy and the reactions.
 */
package evlaria.controllers.geofence

import androidx.lifecycle.Observer

import evlaria.content.ResultCallback
import evlaria.driver.model.result.LeaveWaypointResult
import evlaria.tasks.ArriveWaypointResult
import evlaria.tasks.WaypointActions
import evlaria.util.event.Event

abstract class GeofenceHandsFreeController(private val waypointActions: WaypointActions) :
        Observer<Event<WayPointGeofenceEvent>> {

    override fun onChanged(geofenceEvent: Event<WayPointGeofenceEvent>) {
        // When contentIfNotHandled gives null, handling stops at the next line and none of the
        // abstract hooks is called.
        val event = geofenceEvent.contentIfNotHandled
        event ?: return
        val transitionData = event.wayPointTransitionData

        when {
            // An enter transition refused by allowAutoArrive, or an exit transition refused by
            // allowAutoLeave, is not dropped: it falls to the else branch and reaches
            // onGeofenceTriggered.
            transitionData.isEnterTransition && allowAutoArrive(event) -> {
                waypointActions.arriveToWayPoint(
                        transitionData.taskId,
                        transitionData.waypointId,
                        transitionData.currentTriggerActionType,
                        null, object : ResultCallback<ArriveWaypointResult> {
                    override fun onResult(result: ArriveWaypointResult) {
                        // The callback captures the event, so the subclass can match each result
                        // to the transition that caused it.
                        onAutoArriveResult(event, result)
                    }
                })
            }
            transitionData.isExitTransition && allowAutoLeave(event) -> {
                waypointActions.leaveWayPoint(
                        transitionData.taskId,
                        transitionData.waypointId,
                        transitionData.currentTriggerActionType,
                        null,
                        object : ResultCallback<LeaveWaypointResult> {
                            override fun onResult(result: LeaveWaypointResult) {
                                onAutoLeaveResult(event, result)
                            }
                        })
            }
            else -> onGeofenceTriggered(event)
        }
    }

    abstract fun allowAutoArrive(event: WayPointGeofenceEvent): Boolean
    abstract fun allowAutoLeave(event: WayPointGeofenceEvent): Boolean

    abstract fun onAutoArriveResult(
            event: WayPointGeofenceEvent,
            arriveWaypointResult: ArriveWaypointResult
    )

    abstract fun onAutoLeaveResult(
            event: WayPointGeofenceEvent,
            leavaWaypointResult: LeaveWaypointResult
    )

    abstract fun onGeofenceTriggered(event: WayPointGeofenceEvent)
}
