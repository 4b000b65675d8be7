/*
 * Schedules a "need to leave" alert per waypoint and decides, when each alert fires, whether to
 * show a dialog, post a notification or push it back. addTimerIfNeeded works out each pending
 * waypoint's delay from hasToLeaveBy and hands it to addTimerToAlert, which keeps one
 * java.util.Timer per waypoint id. When that timer fires, onTimerTriggered enforces a minimum gap
 * since the last dialog close. It then either calls createAndStartLeaveNowDialogIfNeeded for a
 * foreground activity or posts a notification. The dialog callbacks record the close time in
 * shared preferences and re-arm the timer, so the close timestamp, the timer map and the per-task
 * record of confirmed waypoints are the state linking these steps.
 */
package com.galvoria.client.controllers

import android.app.Activity
import android.content.Intent
import androidx.collection.LongSparseArray
import androidx.collection.set
import androidx.fragment.app.FragmentManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources
import com.galvoria.client.logging.ActionMonitor
import com.galvoria.client.ui.activities.ForegroundAwareActivity
import com.galvoria.client.ui.activities.TaskListActivity
import com.galvoria.client.ui.fragments.NeedToLeaveDialog
import com.galvoria.client.util.NotificationUtil
import evlaria.analytics.TaskEvent.Companion.Actions
import evlaria.analytics.TaskEvent.Companion.Triggers
import evlaria.analytics.events.NeedToLeaveEvent
import evlaria.models.tasks.Task
import evlaria.models.tasks.Waypoint
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.ConcurrentHashMap

open class NeedToLeaveManager(var app: BringgApp) : NeedToLeaveDialog.NeedToLeaveCallback {

    private val logTag: String = NeedToLeaveManager::class.java.simpleName
    /**
     * Maps a waypoint id to its pending Timer. It is concurrent because entries are added from
     * Timer threads through onTimerTriggered as well as from other callers, and clearAllTimers
     * removes entries while iterating the keys.
     */
    val timersForNeedToLeaveAlerts = ConcurrentHashMap<Long, Timer>()
    /**
     * Maps a task id to the waypoint id that was current when the user confirmed the dialog for an
     * already started task. createAndStartLeaveNowDialogIfNeeded snoozes while that task's current
     * waypoint still matches, and cancelTimersByTaskId drops the entry.
     */
    val wayPointsAlreadyDisplayedAlert = LongSparseArray<Long>()

    open fun clearAllTimers() {
        // A close timestamp of 0 makes the next onTimerTriggered see a gap equal to the current
        // epoch time, so the minimum-gap check never delays it.
        app.sharedPreferencesWrapper.edit().putLong(KEY_LAST_TIME_DIALOG_CLOSED_TS, 0).apply()
        // ConcurrentHashMap key views are weakly consistent, so the removals done by
        // cancelTimerByWayPointId inside this loop do not throw.
        timersForNeedToLeaveAlerts.keys
                .forEach { wayPointId: Long -> cancelTimerByWayPointId(wayPointId) }
    }

    /**
     * An id with no timer only skips the cancel; the remove and the notification cancel still run.
     */
    open fun cancelTimerByWayPointId(needToLeaveWayPointId: Long) {
        val timerToCancel = timersForNeedToLeaveAlerts[needToLeaveWayPointId]
        timerToCancel?.cancel()
        timersForNeedToLeaveAlerts.remove(needToLeaveWayPointId)
        // The notification uses one fixed id for every waypoint, so cancelling any waypoint's
        // timer also removes whatever leave-now notification is showing.
        NotificationUtil.cancelNotification(
                app,
                Task.formatIdAsInteger(NOTIFICATION_ID)
        )
    }

    /**
     * Tapping the notification opens TaskListActivity with ACTION_DISPLAY_NEED_TO_LEAVE_DIALOG and
     * the task and waypoint ids as extras.
     */
    open fun createAndNotifyLeaveNowNotification(
            needToLeaveTaskId: Long,
            needToLeaveWaypointId: Long
    ) {
        val intent = Intent(app, TaskListActivity::class.java)
                .setAction(ACTION_DISPLAY_NEED_TO_LEAVE_DIALOG)
                .putExtra("taskId", needToLeaveTaskId)
                .putExtra("way point id", needToLeaveWaypointId)

        NotificationUtil.notify(
                BringgResources.getString(R.string.alert_has_to_leave_by_message),
                intent,
                Task.formatIdAsInteger(NOTIFICATION_ID)
        )

        // Clearing the close timestamp means a later trigger is not held back by the minimum gap.
        app.sharedPreferencesWrapper
                .edit()
                .putLong(KEY_LAST_TIME_DIALOG_CLOSED_TS, 0)
                .apply()

        app.analytics.report(NeedToLeaveEvent(
                needToLeaveTaskId,
                needToLeaveWaypointId,
                Actions.DISPLAYED,
                System.currentTimeMillis(),
                app.foregroundState,
                Triggers.AUTOMATIC
        ))
    }

    open fun createAndStartLeaveNowDialog(
            supportFragmentManager: FragmentManager,
            taskId: Long,
            wayPointId: Long,
    ) {
        ActionMonitor.instance.onAction(
                ActionMonitor.UserAction.need_to_leave,
                "createAndStartLeaveNowDialog, taskId: $taskId wayPointId: $wayPointId"
        )

        val dialog: NeedToLeaveDialog = NeedToLeaveDialog.getInstance(taskId, wayPointId, this)
        // Not cancelable, so back press and outside touches do not close it; closing goes through
        // the NeedToLeaveCallback methods below.
        dialog.isCancelable = false
        dialog.show(supportFragmentManager, "NeedToLeaveDialog")
        // Runs after show and removes this waypoint's pending timer and the shared notification,
        // so the same alert is not delivered again while the dialog is up; the callbacks re-arm
        // it.
        cancelTimerByWayPointId(wayPointId)

        app.analytics.report(NeedToLeaveEvent(
                taskId,
                wayPointId,
                Actions.DISPLAYED,
                System.currentTimeMillis(),
                app.foregroundState,
                Triggers.AUTOMATIC
        ))
    }

    /**
     * Each guard below snoozes the alert by NEED_TO_LEAVE_SNOOZE_DELAY instead of showing it: a
     * started task exists, the active task's current waypoint was already confirmed, a
     * NeedToLeaveDialog is already attached, or the fragment manager has saved its state.
     */
    open fun createAndStartLeaveNowDialogIfNeeded(currentForegroundActivity: ForegroundAwareActivity,
                                                  taskId: Long,
                                                  wayPointId: Long) {
        val startedTasks = app.contentManager.getTasksByStatus(evlaria.models.Task.Status.STATUS_STARTED)
        if (startedTasks.isNotEmpty()) {
            ActionMonitor.instance.onAction(
                    ActionMonitor.UserAction.need_to_leave,
                    "dialog should not displayed, started task list is not empty."
            )
            addTimerToAlert(taskId, wayPointId, NEED_TO_LEAVE_SNOOZE_DELAY)
            return
        }

        val activeTask: Task? = app.contentManager.activeTask
        if (activeTask != null) {
            // The lookup is keyed by task id, not waypoint id, and the value is compared with the
            // task's current waypoint, so the guard lifts once the task moves to another waypoint.
            val wayPointDisplayedAlert: Long? = wayPointsAlreadyDisplayedAlert[activeTask.id]
            if (wayPointDisplayedAlert != null) {
                if (wayPointDisplayedAlert == activeTask.currentWayPointId) {
                    ActionMonitor.instance.onAction(
                            ActionMonitor.UserAction.need_to_leave,
                            "dialog already displayed for this active wayPoint: ${activeTask.currentWayPointId}"
                    )
                    addTimerToAlert(taskId, wayPointId, NEED_TO_LEAVE_SNOOZE_DELAY)
                    return
                }
            }
        }

        val supportFragmentManager = currentForegroundActivity.supportFragmentManager
        // Keeps only NeedToLeaveDialog instances, so a dialog that is still attached blocks a
        // second one.
        val needToLeaveDialogList = supportFragmentManager.fragments.mapNotNull { fragment ->
            if (fragment is NeedToLeaveDialog) {
                fragment
            } else {
                null
            }
        }
        if (needToLeaveDialogList.isNotEmpty()) {
            ActionMonitor.instance.onAction(
                    ActionMonitor.UserAction.need_to_leave,
                    "snoozing dialog- a dialog is already displayed"
            )
            addTimerToAlert(taskId, wayPointId, NEED_TO_LEAVE_SNOOZE_DELAY)
            return
        }

        // Showing a DialogFragment commits a fragment transaction, which throws once state is
        // saved, so the alert is retried later instead.
        if (supportFragmentManager.isStateSaved) {
            ActionMonitor.instance.onAction(
                    ActionMonitor.UserAction.need_to_leave,
                    "snoozing dialog- fragment state saved"
            )
            addTimerToAlert(taskId, wayPointId, NEED_TO_LEAVE_SNOOZE_DELAY)
            return
        }
        createAndStartLeaveNowDialog(supportFragmentManager, taskId, wayPointId)
    }

    /**
     * Cancelling first keeps at most one timer per waypoint; a repeated call replaces the earlier
     * schedule rather than adding to it.
     */
    open fun addTimerToAlert(taskId: Long, needToLeaveWayPointId: Long, delay: Long) {
        cancelTimerByWayPointId(needToLeaveWayPointId)
        // Each Timer has its own background thread, so run below and everything onTimerTriggered
        // calls execute off the main thread.
        val timer = Timer()
        val task: TimerTask = object : TimerTask() {
            override fun run() {
                onTimerTriggered(taskId, needToLeaveWayPointId)
            }
        }
        // The delay is in milliseconds; 0 fires as soon as the timer thread runs.
        timer.schedule(task, delay)
        timersForNeedToLeaveAlerts[needToLeaveWayPointId] = timer
    }

    @Synchronized
    open fun onTimerTriggered(needToLeaveTaskId: Long, needToLeaveWaypointId: Long) {
        val currentTs = System.currentTimeMillis()
        val lastTimeDialogClosed: Long = app.sharedPreferencesWrapper.getLong(
                KEY_LAST_TIME_DIALOG_CLOSED_TS,
                0
        )
        // Example: a dialog closed 20,000 ms ago gives timeDiff 20000, which is below 60000, so
        // the alert is rescheduled after 40000 ms and lands 60 seconds after the close.
        val timeDiff = currentTs - lastTimeDialogClosed
        if (timeDiff < MIN_TIME_DIFFERENCE_BETWEEN_DIALOGS) {
            var delay = MIN_TIME_DIFFERENCE_BETWEEN_DIALOGS - timeDiff
            if (delay < 0) {
                delay = MIN_TIME_DIFFERENCE_BETWEEN_DIALOGS
                ActionMonitor.instance.onError(logTag,
                        "onTimerTriggered: delay is negative, currentTs: $currentTs lastTimeDialogClosed: $lastTimeDialogClosed"
                )
            }
            addTimerToAlert(needToLeaveTaskId, needToLeaveWaypointId, delay)
            return
        }
        // Only a ForegroundAwareActivity that reports itself in the foreground gets the dialog;
        // any other top activity, or none, falls through to the notification.
        val topActivity: Activity? = app.uiController.topActivity
        if (topActivity is ForegroundAwareActivity) {
            val isInForeground = topActivity.isInForeground
            if (isInForeground) {
                createAndStartLeaveNowDialogIfNeeded(
                        topActivity,
                        needToLeaveTaskId,
                        needToLeaveWaypointId
                )
                return
            }
        }
        createAndNotifyLeaveNowNotification(needToLeaveTaskId, needToLeaveWaypointId)
    }

    override fun onConfirmClicked(taskId: Long, wayPointId: Long) {
        ActionMonitor.instance.onAction(
                ActionMonitor.UserAction.need_to_leave,
                "leave now clicked, taskId: $taskId wayPointId: $wayPointId"
        )

        // The stored close time makes onTimerTriggered push back any trigger in the next 60
        // seconds.
        app.sharedPreferencesWrapper
                .edit()
                .putLong(KEY_LAST_TIME_DIALOG_CLOSED_TS, System.currentTimeMillis())
                .apply()

        // Acts on the next task in the route, which may differ from taskId.
        val nextTask: Task? = app.contentManager.nextTaskInRoute
        if (nextTask != null) {
            // An unstarted next task is started; for a started one, its current waypoint is
            // recorded so the dialog is not shown again for it.
            if (!nextTask.isStarted) {
                app.startTask(nextTask)
            } else {
                wayPointsAlreadyDisplayedAlert[nextTask.id] = nextTask.currentWayPointId
            }

            // If the alerted waypoint is not the next task's first waypoint, its alert is re-armed
            // for 60 seconds; a matching first waypoint gets no new timer.
            val firstWayPoint: Waypoint? = nextTask.firstWayPoint
            if (firstWayPoint == null) {
                ActionMonitor.instance.onError(
                        logTag,
                        "onConfirmClicked: first waypoint is null, taskId: $taskId waypointId: $wayPointId"
                )
            } else if (firstWayPoint.id != wayPointId) {
                addTimerToAlert(taskId, wayPointId, NEED_TO_LEAVE_SNOOZE_DELAY)
            }

            // Sent as a local broadcast carrying the next task's id, not taskId.
            LocalBroadcastManager.getInstance(app)
                    .sendBroadcast(
                            Intent(ACTION_CHOOSE_NEXT_ORDER)
                                    .putExtra("taskId", nextTask.id)
                    )

            app.analytics.report(NeedToLeaveEvent(
                    taskId,
                    wayPointId,
                    Actions.DISPLAYED,
                    System.currentTimeMillis(),
                    app.foregroundState,
                    Triggers.MANUAL
            ))

        } else {
            ActionMonitor.instance.onError(
                    logTag,
                    "onConfirmClicked: nextTask is null, taskId: $taskId waypointId: $wayPointId"
            )
        }
    }

    override fun onSnoozeClicked(taskId: Long, wayPointId: Long) {
        ActionMonitor.instance.onAction(
                ActionMonitor.UserAction.need_to_leave,
                "snooze, taskId: $taskId wayPointId: $wayPointId"
        )

        // The close time is recorded and the timer then waits 60 seconds, so it fires about when
        // the gap check passes; if it fires slightly early, onTimerTriggered adds the remaining
        // milliseconds.
        app.sharedPreferencesWrapper
                .edit()
                .putLong(KEY_LAST_TIME_DIALOG_CLOSED_TS, System.currentTimeMillis())
                .apply()

        addTimerToAlert(taskId, wayPointId, NEED_TO_LEAVE_SNOOZE_DELAY)
        app.analytics.report(NeedToLeaveEvent(
                taskId,
                wayPointId,
                NeedToLeaveEvent.SNOOZE,
                System.currentTimeMillis(),
                app.foregroundState,
                Triggers.MANUAL
        ))
    }

    /**
     * Re-arms without updating the close timestamp, so the gap check uses whatever value was
     * stored before.
     */
    override fun onViewDismissed(taskId: Long, wayPointId: Long) {
        addTimerToAlert(taskId, wayPointId, NEED_TO_LEAVE_SNOOZE_DELAY)
    }

    /**
     * Only accepted tasks qualify, and only their waypoints with a nonzero hasToLeaveBy that are
     * neither done nor started get a timer.
     */
    open fun addTimerIfNeeded(task: Task) {
        if (!isNeedToLeaveFeatureEnabled) {
            return
        }
        if (!task.isAccepted) {
            return
        }
        for (wayPoint in task.wayPoints) {
            if (wayPoint != null && wayPoint.hasToLeaveBy != 0L) {
                if (!wayPoint.isDone && !wayPoint.isStarted) {
                    var timeToAlert: Long

                    val hasToLeaveByTimeStamp = wayPoint.hasToLeaveBy
                    // Example: a hasToLeaveBy 300,000 ms from now gives a 300,000 ms delay, while
                    // one already passed gives a negative diff that becomes 0.
                    val diffBetweenNowAndHasToLeaveBy =
                        hasToLeaveByTimeStamp - System.currentTimeMillis()
                    // Check if need to leave is in the past
                    timeToAlert = if (diffBetweenNowAndHasToLeaveBy < 0) {
                        // if the leave time is in the past, display the alert soon.
                        0
                    } else {
                        diffBetweenNowAndHasToLeaveBy
                    }

                    addTimerToAlert(task.id, wayPoint.id, timeToAlert)
                }
            }
        }
    }

    open fun updateTimer(
        task: Task,
        wayPointId: Long,
    ) {
        // Cancelling wayPointId first covers a waypoint that no longer qualifies, since
        // addTimerIfNeeded(task) only replaces timers for waypoints that still do.
        cancelTimerByWayPointId(wayPointId)
        addTimerIfNeeded(task)
    }

    /**
     * Rebuilds every timer from an in-memory copy of the tasks. Off shift, or with the feature
     * disabled, it returns and leaves existing timers untouched.
     */
    open fun addTimerIfNeeded() {
        if (!isNeedToLeaveFeatureEnabled) return
        if (!app.sdkClientInstance.isOnShift) return

        val allTasks = app.contentManager.copyTasksFromMemory()
        for (task in allTasks) {
            // Cancelling before re-adding makes waypoints that became done or started lose their
            // alert.
            cancelTimersByTaskId(task.id)
            addTimerIfNeeded(task)
        }
    }

    /**
     * Looks the task up in contentManager; an unknown id cancels nothing and keeps its entry in
     * wayPointsAlreadyDisplayedAlert.
     */
    open fun cancelTimersByTaskId(taskId: Long) {
        val task = app.contentManager.getTaskById(taskId)
        if (task != null) {
            val wayPoints = task.wayPoints
            for (wayPoint in wayPoints) {
                cancelTimerByWayPointId(wayPoint.id)
            }
            wayPointsAlreadyDisplayedAlert.remove(taskId)
        }
    }

    /**
     * Read on every access, so a preference change applies to the next check; the resource boolean
     * is the default when the preference is unset.
     */
    open val isNeedToLeaveFeatureEnabled: Boolean
        get() = app.sharedPreferencesWrapper.getBoolean(
                "pre_key_notification_need_to_leave",
                app.resources.getBoolean(R.bool.need_to_leave_alerts_default)
        )

    companion object {
        const val ACTION_CHOOSE_NEXT_ORDER = "choose next order"
        const val ACTION_DISPLAY_NEED_TO_LEAVE_DIALOG = "display need to leave dialog"
        const val NOTIFICATION_ID = 1345L
        const val KEY_SHOULD_START_TASK = "should start task"
        const val KEY_LAST_TIME_DIALOG_CLOSED_TS = "last time dialog closed"
        // Minimum gap, in milliseconds, between a dialog close and the next alert, checked in
        // onTimerTriggered.
        const val MIN_TIME_DIFFERENCE_BETWEEN_DIALOGS = (60 * 1000).toLong() // 60 seconds
        // Retry delay used by snooze, dismissal, confirmation and each guard that defers the
        // dialog.
        const val NEED_TO_LEAVE_SNOOZE_DELAY: Long = 60 * 1000 // 60 seconds
    }
}
