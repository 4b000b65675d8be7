/*
 * Routes waypoint geofence events by configuration flags, choosing between alerting the user,
 * auto-arriving through the base controller, and auto-leaving through the checkout controller.
 * Entry events that pass allowAutoArrive are handed to the base class's onChanged, and the
 * onAuto*Result overrides forward results to the waypoint listener and then report them, with 0
 * for success and -1 for failure. Exit events are never auto-left by the base class, because
 * allowAutoLeave returns false. Instead onChanged calls checkoutTaskController.leaveWayPoint and
 * turns each checkout result into a report, a log line, a local broadcast or a notification.
 */
package com.galvoria.client.controllers.geofence

import android.content.Intent
import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources
import com.galvoria.client.controllers.BringgApp
import com.galvoria.client.controllers.WaypointGeofenceListener
import com.galvoria.client.controllers.actions.task.checkout.CheckoutTaskController
import com.galvoria.client.controllers.actions.task.checkout.TaskCheckoutResult
import com.galvoria.client.ui.actions.TaskActionsResourceMapper
import com.galvoria.client.ui.activities.TaskActivity
import com.galvoria.client.util.NotificationUtil
import evlaria.content.ResultCallback
import evlaria.controllers.geofence.GeofenceHandsFreeController
import evlaria.controllers.geofence.WayPointGeofenceEvent
import evlaria.driver.model.result.LeaveWaypointResult
import evlaria.location.geofence.WayPointTransitionData
import evlaria.location.reporting.TransitionEventReporter
import evlaria.logging.BringgLog
import evlaria.logging.LogTag
import evlaria.providers.ConfigProvider
import evlaria.tasks.ArriveWaypointResult
import evlaria.tasks.WaypointActions
import evlaria.util.event.Event

class AppHandsFreeController(
    private val configProvider: ConfigProvider,
    private val app: BringgApp,
    waypointActions: WaypointActions,
    private val checkoutTaskController: CheckoutTaskController,
    private val waypointGeofenceListener: WaypointGeofenceListener,
    private val transitionEventReporter: TransitionEventReporter
) : GeofenceHandsFreeController(waypointActions) {

    /**
     * Used only as the log tag for the required-actions failure; the other log lines use
     * LogTag.GEOFENCE_TRIGGERED.
     */
    private val TAG = AppHandsFreeController::class.java.simpleName

    /**
     * Depends only on the configuration flag and ignores the event; onChanged also uses it to
     * decide whether an enter event goes to the base class.
     */
    override fun allowAutoArrive(event: WayPointGeofenceEvent): Boolean =
        configProvider.configuration.shouldAutoCheckIn()

    // Auto leave is handled in onChanged through the checkout controller
    override fun allowAutoLeave(event: WayPointGeofenceEvent): Boolean = false

    /**
     * The listener is told first, then the report is sent with status taken from the result's own
     * resultCode.
     */
    override fun onAutoArriveResult(event: WayPointGeofenceEvent, result: ArriveWaypointResult) {
        waypointGeofenceListener.onAutoArriveWaypointResult(event.wayPointTransitionData, result)

        transitionEventReporter.reportTransitionEvent(
            event.wayPointTransitionData,
            if (result.success()) 0 else -1,
            result.resultCode
        )
    }

    override fun onAutoLeaveResult(event: WayPointGeofenceEvent, result: LeaveWaypointResult) {
        waypointGeofenceListener.onAutoLeaveWaypointResult(event.wayPointTransitionData, result)

        // Success maps to (0, 0) and Error maps to (-1, error ordinal); any other subtype is
        // reported as -1 with status 0.
        val resultCode = if (result is LeaveWaypointResult.Success) 0 else -1
        // Ordinals follow the enum's declaration order, so reordering that enum changes the
        // reported status codes.
        val statusCode = when (result) {
            is LeaveWaypointResult.Error -> result.error.ordinal
            else -> 0
        }

        transitionEventReporter.reportTransitionEvent(
            event.wayPointTransitionData,
            resultCode,
            statusCode
        )
    }

    /**
     * Only reports an alert; both callers in onChanged notify the waypoint listener just before
     * calling this.
     */
    override fun onGeofenceTriggered(event: WayPointGeofenceEvent) {
        transitionEventReporter.reportTransitionAlert(event.wayPointTransitionData)
    }

    override fun onChanged(geofenceEvent: Event<WayPointGeofenceEvent>) {
        // Reads the wrapped event with peekContent, while the same wrapper is later passed
        // unchanged to super.onChanged.
        val event = geofenceEvent.peekContent()
        if (event.wayPointTransitionData.isExitTransition) {
            // Alert-on-checkout wins over auto-checkout: with both flags set, only the alert fires
            // and no leave is attempted, and with neither set the exit event is dropped.
            if (configProvider.configuration.shouldAlertOnCheckout()) {
                waypointGeofenceListener.onWaypointGeofenceTriggered(event.wayPointTransitionData)
                onGeofenceTriggered(event)
            }
            else if (configProvider.configuration.shouldAutoCheckout()) {
                val transitionData: WayPointTransitionData = event.wayPointTransitionData

                // The callback reports using transitionData captured here, so every branch refers
                // to the exit that started this checkout.
                checkoutTaskController.leaveWayPoint(
                        transitionData.taskId,
                        transitionData.waypointId,
                        1,
                        null,
                        object : ResultCallback<TaskCheckoutResult> {
                            override fun onResult(result: TaskCheckoutResult) {
                                when (result) {
                                    is TaskCheckoutResult.Success -> {
                                        BringgLog.info(LogTag.GEOFENCE_TRIGGERED, "auto leave waypoint result=$result")
                                        transitionEventReporter.reportTransitionEvent(
                                            transitionData,
                                            0,
                                            0
                                        )
                                    }
                                    is TaskCheckoutResult.Error -> {
                                        transitionEventReporter.reportTransitionEvent(
                                            transitionData,
                                            -1,
                                            result.error.ordinal
                                        )
                                        BringgLog.error(LogTag.GEOFENCE_TRIGGERED, "can't auto leave waypoint, result=$result")
                                    }
                                    is TaskCheckoutResult.SelectTransportation -> {
                                        // Treated as a failure, but reported with a fixed status
                                        // code rather than an enum ordinal.
                                        transitionEventReporter.reportTransitionEvent(
                                            transitionData,
                                            -1,
                                            14
                                        )
                                        BringgLog.error(LogTag.GEOFENCE_TRIGGERED, "can't auto leave waypoint, result=$result")
                                    }
                                    is TaskCheckoutResult.RequiredActions -> {
                                        val requiredActions = result.requiredActions
                                        BringgLog.error(TAG, "auto checkout failed due to mandatory actions $requiredActions")
                                        // An empty list produces only the log line, and no
                                        // transition report is sent for RequiredActions in any
                                        // case.
                                        if (requiredActions.isNotEmpty()) {
                                            // In the foreground, a local broadcast carries the
                                            // task id, waypoint id and actions to the UI. In the
                                            // background, the actions are saved as readable text
                                            // and a notification is raised instead.
                                            if (app.uiController.isAppInForeground()) {
                                                app.sendLocalAppBroadcast(Intent("action check-out actions required")
                                                        .putExtra("taskId", transitionData.taskId)
                                                        .putExtra("way point id", transitionData.waypointId)
                                                        .putParcelableArrayListExtra("required_actions", ArrayList(requiredActions)))
                                            } else {
                                                val prettyRequiredActions = TaskActionsResourceMapper.toString(requiredActions)
                                                // apply() writes the preference asynchronously, so
                                                // this callback does not block on disk.
                                                app.sharedPreferencesWrapper.edit().putString("remaining_checkout_actions", prettyRequiredActions).apply()

                                                val remainingActions = BringgResources.getStringFormat(R.string.error_mandatory_actions_not_taken)
                                                        .with("action_name", prettyRequiredActions)
                                                        .format()

                                                val title = BringgResources.getString(R.string.check_out_failed)
                                                // The notification's intent carries waypointTaskId
                                                // under "taskId", while the foreground broadcast
                                                // uses taskId; it opens TaskActivity with the
                                                // waypoint shown.
                                                NotificationUtil.notify(title, remainingActions, app, app.getIntentForActivity(TaskActivity::class.java)
                                                        .setAction("update_current_task")
                                                        .putExtra("taskId", transitionData.waypointTaskId)
                                                        .putExtra("way point id", transitionData.waypointId)
                                                        .putExtra("show_waypoint", true))
                                            }
                                        }
                                    }
                                    else -> {}
                                }
                            }
                        })
            }
        } else if (event.wayPointTransitionData.isEnterTransition && allowAutoArrive(event)) {
            // An enter event with auto arrival allowed is delegated to the base controller, which
            // leads to onAutoArriveResult here.
            super.onChanged(geofenceEvent)
        } else if (event.wayPointTransitionData.isEnterTransition && configProvider.configuration.shouldAlertOnCheckIn()) {
            // Reached only when auto arrival is off and alert-on-check-in is set; enter events
            // matching neither are ignored.
            waypointGeofenceListener.onWaypointGeofenceTriggered(event.wayPointTransitionData)
            onGeofenceTriggered(event)
        }
    }
}
