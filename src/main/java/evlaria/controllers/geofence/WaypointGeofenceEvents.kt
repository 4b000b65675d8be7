/*
 * Filters waypoint geofence transitions and republishes the accepted ones as single-use events on
 * a LiveData. Every transition callback first runs validateTransition. It rejects the transition
 * when the user is off shift, the waypoint is unknown or done, the waypoint disallows that
 * automatic check, or the waypoint's stored position lies outside the configured radius of the
 * reported point. It also rejects it when any cluster task holds a waypoint with that id. Accepted
 * transitions are resolved to their task and waypoint and posted to the main thread for observers.
 */
package evlaria.controllers.geofence

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import evlaria.location.geofence.GeofenceStateListener
import evlaria.location.geofence.WayPointTransitionData
import evlaria.logging.BringgLog.Companion.error
import evlaria.logging.BringgLog.Companion.info
import evlaria.logging.LogTag.GEOFENCE_TRIGGERED
import evlaria.providers.ConfigProvider
import evlaria.providers.ShiftStateProvider
import evlaria.providers.TaskProvider
import evlaria.util.LocationUtil
import evlaria.util.event.Event

internal class WaypointGeofenceEvents(
        private val configProvider: ConfigProvider,
        private val shiftStateProvider: ShiftStateProvider,
        private val taskProvider: TaskProvider
) : GeofenceStateListener {

    private val mutableGeofenceEvents = MutableLiveData<Event<WayPointGeofenceEvent>>()
    /**
     * Exposes the stream read-only; values are set only inside this class, through postEvent.
     */
    val geofenceEvents: LiveData<Event<WayPointGeofenceEvent>>
        get() = mutableGeofenceEvents

    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * LiveData's setValue must run on the main thread, so the value is set inside a message posted
     * to a main-looper Handler rather than directly on the caller's thread.
     */
    private fun postEvent(event: Event<WayPointGeofenceEvent>) {
        mainHandler.post { mutableGeofenceEvents.value = event }
    }

    /**
     * Validates a geofence transition
     */
    private fun validateTransition(transitionData: WayPointTransitionData): Boolean {
        // The checks run in this order, and the first failure logs its reason and returns false;
        // the shift check comes first, so off-shift transitions never query the task store.
        if (!shiftStateProvider.isOnShift()) {
            error(GEOFENCE_TRIGGERED,"ignoring transition data - user is off shift, transitionData=$transitionData")
            return false
        }

        val task = taskProvider.getTaskById(transitionData.taskId)
        // A missing task yields a null waypoint through the safe call, so one null check below
        // rejects both cases.
        val waypoint = task?.getWayPointById(transitionData.waypointId)

        if (waypoint == null) {
            error(
                    GEOFENCE_TRIGGERED,
                    "ignoring transition data - waypoint not found locally, " +
                            "data=$transitionData, " +
                            "task=$task, " +
                            "waypoint=$waypoint"
            )
            return false
        }

        if (waypoint.isDone) {
            error(
                    GEOFENCE_TRIGGERED,
                    "ignoring transition data - waypoint already done, " +
                            "data=$transitionData, " +
                            "task=$task, " +
                            "waypoint=$waypoint"
            )
            return false
        }

        // Only an explicit false blocks the automatic check-in, and the same rule holds for
        // checkout below.
        if (transitionData.isEnterTransition && waypoint.isAutoCheckIn == false) {
            error(
                    GEOFENCE_TRIGGERED,
                    "ignoring transition data - waypoint disallow transition, " +
                            "data=$transitionData, " +
                            "task=$task, " +
                            "waypoint=$waypoint"
            )
            return false
        }

        if (transitionData.isExitTransition && waypoint.isAutoCheckout == false) {
            error(
                    GEOFENCE_TRIGGERED,
                    "ignoring transition data - waypoint disallow transition, " +
                            "data=$transitionData, " +
                            "task=$task, " +
                            "waypoint=$waypoint"
            )
            return false
        }

        // Any transition that is not an enter transition, exits included, is measured against the
        // checkout radius.
        val geofenceRadius = if (transitionData.isEnterTransition) {
            configProvider.getConfiguration().checkInGeofenceRadius
        } else {
            configProvider.getConfiguration().checkoutGeofenceRadius
        }

        // The test is strictly greater than the radius: with a radius of 100, a distance of 150 is
        // rejected while a distance of exactly 100 passes.
        if (LocationUtil.distanceBetween(
                        waypoint.lat, waypoint.lng,
                        transitionData.latitude, transitionData.longitude
                ) > geofenceRadius) {
            error(
                    GEOFENCE_TRIGGERED,
                    "ignoring transition data - waypoint location changed, " +
                            "data=$transitionData, " +
                            "waypoint=$waypoint"
            )

            return false
        }
        // Any cluster task in the list containing a waypoint with this id blocks the transition,
        // even when that cluster is the transition's own task, because only the waypoint id is
        // compared.
        val clusters = taskProvider.taskList
                .filter { it.isCluster }
        if (clusters.isNotEmpty()) {
            for (clusterTask in clusters) {
                if (clusterTask.getWayPointById(transitionData.waypointId) != null) {
                    info(
                            GEOFENCE_TRIGGERED,
                            "waypoint is part of un-finished cluster task, taskId=${transitionData.taskId}, waypointId=${transitionData.waypointId}, clusterTask=$clusterTask"
                    )
                    return false
                }
            }
        }

        return true
    }

    override fun onEnterTransition(transitionData: WayPointTransitionData) {
        info(GEOFENCE_TRIGGERED, "handling enter transition for taskId=${transitionData.taskId}, waypointId=${transitionData.waypointId}")

        if (!validateTransition(transitionData)) {
            return
        }

        // validateTransition returns only a Boolean, so the task and waypoint are looked up again
        // here; the null check lets them be passed on as non-null values.
        val task = taskProvider.getTaskById(transitionData.taskId)
        val waypoint = task?.getWayPointById(transitionData.waypointId)
        if (task == null || waypoint == null) {
            error(GEOFENCE_TRIGGERED,"invalid enter transition - waypoint not found locally, transition=$transitionData")
            return
        }
        // postEvent can be called from any thread and sets each event on the main thread in its
        // own message, so events posted rapidly are each delivered.
        postEvent(Event(WayPointGeofenceEvent(
                transitionData,
                task,
                waypoint
        )))
    }

    /**
     * Unlike the enter path, validation runs before the handling message is logged, so a rejected
     * exit logs only its rejection reason.
     */
    override fun onExitTransition(transitionData: WayPointTransitionData) {
        if (!validateTransition(transitionData)) {
            return
        }
        info(GEOFENCE_TRIGGERED,"handling exit transition for taskId=${transitionData.taskId}, waypointId=${transitionData.waypointId}")

        val task = taskProvider.getTaskById(transitionData.taskId)
        val waypoint = task?.getWayPointById(transitionData.waypointId)
        if (task == null || waypoint == null) {
            error(GEOFENCE_TRIGGERED,"invalid enter transition - waypoint not found locally, transition=$transitionData")
            return
        }
        postEvent(Event(WayPointGeofenceEvent(
                transitionData,
                task,
                waypoint
        )))
    }

    /**
     * An alert goes through the same validation and publishes the same event type; if its
     * transition data is neither an enter nor an exit, GeofenceHandsFreeController routes it to
     * onGeofenceTriggered.
     */
    override fun onTransitionAlertAvailable(transitionData: WayPointTransitionData) {
        if (!validateTransition(transitionData)) {
            return
        }
        info(
                GEOFENCE_TRIGGERED,
                "handling enter transition for taskId=${transitionData.taskId}, waypointId=${transitionData.waypointId}"
        )

        val task = taskProvider.getTaskById(transitionData.taskId)
        val waypoint = task?.getWayPointById(transitionData.waypointId)
        if (task == null || waypoint == null) {
            error(
                    GEOFENCE_TRIGGERED,
                    "invalid enter transition - waypoint not found locally, transition=$transitionData"
            )
            return
        }
        postEvent(Event(WayPointGeofenceEvent(
                transitionData,
                task,
                waypoint
        )))
    }
}
