/*
 * Decides what happens when a driver leaves a waypoint of a task. It looks up the task and
 * waypoint, may first ask for a transportation activity type, then runs CheckoutTaskValidator.
 * Only if that passes does it ask WaypointActions to perform the leave. Every outcome, including
 * lookup failures, reaches the single ResultCallback as a TaskCheckoutResult rather than being
 * thrown. The DoneWaypointActionCache is shared between leaveWayPoint, which asks whether the
 * choice still needs showing, and onActivityTypeChosen, which records it, so a
 * SelectTransportation result is followed by onActivityTypeChosen before leaveWayPoint is called
 * again for that waypoint.
 */
package com.galvoria.client.controllers.actions.task.checkout

import com.google.gson.JsonObject
import com.galvoria.client.controllers.actions.task.DoneWaypointActionCache
import evlaria.content.ResultCallback
import evlaria.driver.model.result.LeaveWaypointResult
import evlaria.location.activityDetection.ActivityController
import evlaria.logging.BringgLog
import evlaria.providers.ConfigProvider
import evlaria.providers.TaskProvider
import evlaria.tasks.WaypointActions
import evlaria.util.annotations.Mockable

@Mockable
open class CheckoutTaskController(
    private val configProvider: ConfigProvider,
    private val taskProvider: TaskProvider,
    private val waypointActions: WaypointActions,
    private val chosenActivityTypes: DoneWaypointActionCache,
    private val activityController: ActivityController,
    private val checkoutTaskValidator: CheckoutTaskValidator
) {

    /**
     * Tag used only for the info log; the error logs pass their own task and waypoint string as
     * the tag.
     */
    private val logTag = "AppTaskActionExecutor"


    open fun leaveWayPoint(
        taskId: Long, waypointId: Long, newActivityType: Int, checkinArgs: JsonObject?,
        callback: ResultCallback<TaskCheckoutResult>
    ) {

        // Lookups are local only; a missing task ends the call with TASK_NOT_FOUND before the
        // validator or WaypointActions is reached.
        val task = taskProvider.getTaskById(taskId)
        if (task == null) {
            BringgLog.error(
                "check-out task $taskId waypoint $waypointId", "task not found locally"
            )
            callback.onResult(TaskCheckoutResult.Error(LeaveWaypointResult.ErrorCode.TASK_NOT_FOUND))
            return
        }

        val waypoint = task.getWayPointById(waypointId)
        if (waypoint == null) {
            BringgLog.error(
                "check-out task $taskId waypoint $waypointId", "waypoint not found locally"
            )
            callback.onResult(TaskCheckoutResult.Error(LeaveWaypointResult.ErrorCode.WAYPOINT_NOT_FOUND))
            return

        }
        val config = configProvider.configuration
        // The transportation prompt is considered only when the feature is enabled and the
        // waypoint being left is not the task's last waypoint; a null lastWayPoint also skips it.
        // Example: with three waypoints, leaving the second consults the cache, while leaving the
        // third goes straight to validation.
        if (config.allowChooseActivityTypeForNextWaypoint && task.lastWayPoint != null && task.lastWayPoint!!.id != waypoint.id) {
            if (chosenActivityTypes.needsToShow(task.id, waypoint.id)) {
                BringgLog.info(
                    logTag,
                    "checkout needs to show choose activity type, taskId=" + waypoint.getTaskId() + ", waypointId=" + waypoint.id
                )
                callback.onResult(
                    TaskCheckoutResult.SelectTransportation(
                        task, waypoint, chosenActivityTypes
                    )
                )
                return
            }
        }

        // The validator's Success only means no mandatory or auto-checkout actions remain; its
        // next waypoint is null and it is dropped, because the result sent to the caller is
        // rebuilt from the actual leave result.
        checkoutTaskValidator.leaveWayPointResult(
            task,
            waypoint,
            object : ResultCallback<TaskCheckoutResult> {
                override fun onResult(result: TaskCheckoutResult) {
                    if (result is TaskCheckoutResult.Success) {
                        waypointActions.leaveWayPoint(
                            taskId, waypointId, newActivityType, checkinArgs,
                            object : ResultCallback<LeaveWaypointResult> {
                                override fun onResult(result: LeaveWaypointResult) {
                                    // Used as an expression, this when must cover every
                                    // LeaveWaypointResult case, so Success and Error map one to
                                    // one onto the checkout result.
                                    val checkoutResult: TaskCheckoutResult = when (result) {
                                        is LeaveWaypointResult.Success -> {
                                            TaskCheckoutResult.Success(
                                                result.task,
                                                result.nextWaypoint
                                            )
                                        }
                                        is LeaveWaypointResult.Error -> {
                                            TaskCheckoutResult.Error(result.error)
                                        }
                                    }
                                    callback.onResult(checkoutResult)
                                }
                            })
                    } else {
                        // RequiredActions, AutoCheckoutActions or any other non-success result is
                        // passed on unchanged, and the waypoint is not left.
                        callback.onResult(result)
                    }
                }
            }
        )
    }


    /**
     * Records the choice for this task and waypoint in the cache that leaveWayPoint checks, then
     * passes the chosen type to the activity controller as a user change; the newActivityType
     * given to leaveWayPoint is a separate argument.
     */
    open fun onActivityTypeChosen(taskId: Long, waypointId: Long, activityType: Int) {
        chosenActivityTypes.onActivityChosen(taskId, waypointId)
        activityController.updateActivityChangedFromUser(activityType)
    }

}
