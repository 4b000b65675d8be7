/*
 * Decides whether a task action may run at a given waypoint and turns the outcome into a localized
 * error message. getTaskActionPermissionStatus checks its inputs in a fixed order and returns one
 * of the four companion codes: missing data gives the general-error code, a task that is not
 * available or not accepted is denied, a cancel flow is granted, and the remaining cases depend on
 * the action's rule and on task and waypoint progress. isAllowed applies the rule test, and
 * callers pass the returned code with the action to getErrorMsgToPerformTask.
 */
package com.galvoria.client.ui.actions

import androidx.annotation.StringRes
import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources
import evlaria.logging.BringgLog
import evlaria.models.configuration.TaskAction
import evlaria.models.configuration.TaskActionItem
import evlaria.models.enums.ActionRule
import evlaria.models.tasks.Task
import evlaria.models.tasks.Waypoint
import evlaria.util.annotations.Mockable

@Mockable
open class AllowedActionHelper {

    /**
     * These are the result codes of getTaskActionPermissionStatus. Only 0 means granted, and each
     * non-zero value is a separate reason that getErrorMsgToPerformTask maps to a message.
     */
    companion object {
        const val ACTION_PERMISSION_DENIED = 1
        const val MANDATORY_ACTION_PERMISSION_DENIED = 2
        const val ACTION_PERMISSION_GRANTED = 0
        const val ACTION_PERMISSION_DENIED_DUE_TO_GENERAL_ERROR = 3
    }

    fun getErrorMsgToPerformTask(taskAction: TaskAction?, allowToPerformAction: Int): String {
        // This default message covers every code other than the two handled below, including the
        // granted and general-error codes, and also a denial for any action except taking a
        // picture or a signature.
        @StringRes var errorToDisplay = R.string.error_task_action
        when (allowToPerformAction) {
            ACTION_PERMISSION_DENIED -> {
                when (taskAction) {
                    TaskAction.TAKE_PICTURE -> errorToDisplay = R.string.must_accept_message
                    TaskAction.TAKE_SIGNATURE -> {
                        errorToDisplay = R.string.must_start_message
                    }
                    else -> {
                    }
                }
            }
            // The must-arrive message is chosen whatever the action is, because this code only
            // comes from a failed isAllowed rule check.
            MANDATORY_ACTION_PERMISSION_DENIED -> {
                errorToDisplay = R.string.error_must_arrive
            }
            else -> {
            }
        }
        return BringgResources.getString(errorToDisplay)
    }

    fun getTaskActionPermissionStatus(
            task: Task?,
            wayPointId: Long,
            taskActionItem: TaskActionItem?,
            isCancelFlow: Boolean
    ): Int {
        // Null and missing inputs are checked before any task state, so they always produce the
        // general-error code.
        if (taskActionItem == null) {
            BringgLog.error("AllowedActionHelper", "got signature action request with null taskActionItem, taskId=" + task?.id + ", waypointId=" + wayPointId)
            return ACTION_PERMISSION_DENIED_DUE_TO_GENERAL_ERROR
        }
        if (task == null) {
            BringgLog.error("AllowedActionHelper", "got signature action request with null task, taskId=" + task?.id + ", waypointId=" + wayPointId + ", rule=" + taskActionItem)
            return ACTION_PERMISSION_DENIED_DUE_TO_GENERAL_ERROR
        }
        val waypoint = task.getWayPointById(wayPointId)
        if (waypoint == null) {
            BringgLog.error("AllowedActionHelper", "got signature action request with null waypoint, taskId=" + task.id + ", waypointId=" + wayPointId + ", rule=" + taskActionItem)
            return ACTION_PERMISSION_DENIED_DUE_TO_GENERAL_ERROR
        }
        // This check runs before the cancel-flow shortcut, so even a cancel flow needs a task that
        // is available and accepted.
        if (!task.isAvailable || !task.isAccepted) {
            BringgLog.error("AllowedActionHelper", "got action request with invalid task state, " +
                    "task=" + task + ", " +
                    "waypoint=" + waypoint + ", " +
                    "action=" + taskActionItem)
            return ACTION_PERMISSION_DENIED
        }
        // A cancel flow skips the rule check and the start checks below.
        if (isCancelFlow) {
            return ACTION_PERMISSION_GRANTED
        }
        // Before-start actions are granted only while the task is not started, and they skip
        // isAllowed and the waypoint checks. For example, a started task gives DENIED.
        if (taskActionItem.rule.isBeforeStartTaskAction) {
            return if (task.isStarted) {
                ACTION_PERMISSION_DENIED
            } else ACTION_PERMISSION_GRANTED
        }
        // A failed rule check returns the mandatory code, which getErrorMsgToPerformTask shows as
        // error_must_arrive.
        if (!isAllowed(taskActionItem.rule, task, waypoint)) {
            BringgLog.error("AllowedActionHelper", "got signature action request with un-allowed rule" +
                    ", taskId=" + task.id + ", waypointId=" + wayPointId + ", rule=" + taskActionItem +
                    ", taskStatus=" + task.status + ", waypointState=" + waypoint.state + " (" + waypoint.status + ")")
            return MANDATORY_ACTION_PERMISSION_DENIED
        }
        // The acceptance check above already passed, so a picture action that reaches this line is
        // granted without the start checks.
        if (TaskAction.TAKE_PICTURE == taskActionItem.taskAction && task.isAccepted) {
            return ACTION_PERMISSION_GRANTED
        }
        // Any other action needs a started task and a waypoint that is started or done. For
        // example, a started task whose waypoint has not started gives DENIED.
        return if (!task.isStarted || !(waypoint.isStarted || waypoint.isDone)) {
            BringgLog.error("AllowedActionHelper", "got signature action request with un-allowed task status" +
                    ", taskId=" + task.id + ", waypointId=" + wayPointId + ", rule=" + taskActionItem +
                    ", taskStatus=" + task.status + ", waypointState=" + waypoint.state + " (" + waypoint.status + ")")
            ACTION_PERMISSION_DENIED
        } else ACTION_PERMISSION_GRANTED
    }

    /**
     * UN_ALLOWED returns false. The two mandatory check-in and checkout rules return true only
     * once the task is checked in or the waypoint is done, and every other rule returns true.
     */
    fun isAllowed(rule: ActionRule, task: Task, waypoint: Waypoint): Boolean {
        when (rule) {
            // This empty branch falls through to the return false after the when.
            ActionRule.UN_ALLOWED -> {
            }
            ActionRule.MANDATORY_BEFORE_CHECKOUT, ActionRule.MANDATORY_AFTER_CHECK_IN -> return task.isCheckedIn || waypoint.isDone
            else -> return true
        }
        return false
    }
}
