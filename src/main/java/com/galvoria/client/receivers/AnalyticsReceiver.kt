/*
 * Turns start-task-reminder broadcasts into analytics events. onReceive checks that context,
 * intent and the application are usable, takes the analytics controller from the BringgApp, and
 * picks one of four report methods by the intent action. Each report method reads task ID, way
 * point ID, timestamp and foreground state from the extras, drops the event with an ActionMonitor
 * error when the task ID is missing, and otherwise reports a StartTaskReminderEvent. The companion
 * holds the action strings senders must use and the extra keys they must fill.
 */
package com.galvoria.client.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

import com.galvoria.client.controllers.BringgApp
import com.galvoria.client.logging.ActionMonitor

import evlaria.analytics.TaskEvent.Companion.Actions
import evlaria.analytics.TaskEvent.Companion.Triggers
import evlaria.analytics.events.StartTaskReminderEvent
import evlaria.controllers.AnalyticsController

open class AnalyticsReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        // A null context or intent is only logged, since there is nothing to read or report from.
        if (context == null) {
            Log.e(TAG, "onReceive: context is null")
            return
        }

        if (intent == null) {
            Log.e(TAG, "onReceive: intent is null")
            return
        }

        val applicationContext = context.applicationContext
        // The analytics controller lives on BringgApp, so any other application class ends
        // handling here.
        if (applicationContext !is BringgApp) {
            Log.e(TAG, "context must be instance of BringgApp")
            return
        }

        val analytics = applicationContext.analytics

        // Actions other than the four reminder ones fall through and are ignored without logging.
        when (intent.action) {
            START_TASK_REMINDER_VIEW_ORDER -> reportStartTaskReminderViewOrder(intent, analytics)

            START_TASK_REMINDER_START -> reportStartTaskReminderStart(intent, analytics)

            START_TASK_REMINDER_DISPLAYED -> reportStartTaskReminderDisplayed(intent, analytics)

            START_TASK_REMINDER_DISMISS -> reportStartTaskReminderDismiss(intent, analytics)

        }
    }

    fun reportStartTaskReminderDismiss(intent: Intent, analytics: AnalyticsController) {
        // Missing extras read as 0; only the task ID is checked, so a missing way point ID or
        // timestamp is reported as 0.
        val taskId = intent.getLongExtra(KEY_TASK_ID, 0L)
        val wayPointId = intent.getLongExtra(KEY_WAY_POINT_ID, 0L)
        val timestamp = intent.getLongExtra(KEY_TIMESTAMP, 0L)
        // Foreground state defaults to 2 for dismiss and displayed but to 0 for start and view
        // order.
        val foregroundState = intent.getIntExtra(KEY_FOREGROUND_STATE, 2)

        // A task ID of 0 is treated as absent: an error goes to ActionMonitor and nothing is
        // reported.
        if (taskId == 0L) {
            ActionMonitor.instance.onError(TAG, "failed to reportStartTaskReminderDismiss. no task id")
            return
        }

        // Dismiss is ACTION_DISMISS with trigger MANUAL; displayed is DISPLAYED with AUTOMATIC,
        // start is ACTION_START and view order is ACTION_VIEW_ORDER, both with MANUAL.
        analytics.report(StartTaskReminderEvent(taskId, wayPointId, StartTaskReminderEvent.ACTION_DISMISS, timestamp, foregroundState, Triggers.MANUAL))
    }

    fun reportStartTaskReminderDisplayed(intent: Intent, analytics: AnalyticsController) {
        val taskId = intent.getLongExtra(KEY_TASK_ID, 0L)
        val wayPointId = intent.getLongExtra(KEY_WAY_POINT_ID, 0L)
        val timestamp = intent.getLongExtra(KEY_TIMESTAMP, 0L)
        val foregroundState = intent.getIntExtra(KEY_FOREGROUND_STATE, 2)

        if (taskId == 0L) {
            ActionMonitor.instance.onError(TAG, "failed to reportStartTaskReminderDisplayed. no task id")
            return
        }

        // Displayed uses Actions.DISPLAYED from TaskEvent rather than a StartTaskReminderEvent
        // constant.
        analytics.report(StartTaskReminderEvent(taskId, wayPointId, Actions.DISPLAYED, timestamp, foregroundState, Triggers.AUTOMATIC))
    }

    fun reportStartTaskReminderStart(intent: Intent, analytics: AnalyticsController) {
        val taskId = intent.getLongExtra(KEY_TASK_ID, 0L)
        val wayPointId = intent.getLongExtra(KEY_WAY_POINT_ID, 0L)
        val timestamp = intent.getLongExtra(KEY_TIMESTAMP, 0L)
        val foregroundState = intent.getIntExtra(KEY_FOREGROUND_STATE, 0)

        if (taskId == 0L) {
            ActionMonitor.instance.onError(TAG, "failed to reportStartTaskReminderStart. no task id")
            return
        }

        analytics.report(StartTaskReminderEvent(taskId, wayPointId, StartTaskReminderEvent.ACTION_START, timestamp, foregroundState, Triggers.MANUAL))
    }

    fun reportStartTaskReminderViewOrder(intent: Intent, analytics: AnalyticsController) {
        val taskId = intent.getLongExtra(KEY_TASK_ID, 0L)
        val wayPointId = intent.getLongExtra(KEY_WAY_POINT_ID, 0L)
        val timestamp = intent.getLongExtra(KEY_TIMESTAMP, 0L)
        val foregroundState = intent.getIntExtra(KEY_FOREGROUND_STATE, 0)

        if (taskId == 0L) {
            ActionMonitor.instance.onError(TAG, "failed to reportStartTaskReminderViewOrder. no task id")
            return
        }

        analytics.report(StartTaskReminderEvent(taskId, wayPointId, StartTaskReminderEvent.ACTION_VIEW_ORDER, timestamp, foregroundState, Triggers.MANUAL))
    }

    /**
     * Action strings must match what senders put on the intent, and the key constants name the
     * extras the report methods read.
     */
    companion object {

        private val TAG = AnalyticsReceiver::class.java.simpleName

        const val START_TASK_REMINDER_VIEW_ORDER = "com.galvoria.client.ACTION_START_TASK_REMINDER_VIEW_ORDER"
        const val START_TASK_REMINDER_START = "com.galvoria.client.ACTION_START_TASK_REMINDER_START"
        const val START_TASK_REMINDER_DISPLAYED = "com.galvoria.client.ACTION_START_TASK_REMINDER_DISPLAYED"
        const val START_TASK_REMINDER_DISMISS = "com.galvoria.client.ACTION_START_TASK_REMINDER_DISMISS"

        const val KEY_TASK_ID = "task_id"
        const val KEY_WAY_POINT_ID = "way_point_id"
        const val KEY_TIMESTAMP = "timestamp"
        const val KEY_FOREGROUND_STATE = "key_foreground_state"
    }
}
