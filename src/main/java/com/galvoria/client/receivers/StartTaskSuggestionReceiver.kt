/*
 * Handles the start-task suggestion's dismiss and start broadcasts. After checking context, intent
 * and that the application is a BringgApp, it reads task and way point IDs from the extras and
 * reports a StartTaskSuggestionEvent stamped with the current time and the app's foreground state.
 * Start also opens TaskListActivity with those IDs; any other action does nothing.
 */
package com.galvoria.client.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.galvoria.client.controllers.BringgApp
import com.galvoria.client.logging.ActionMonitor
import com.galvoria.client.ui.activities.TaskListActivity

import evlaria.analytics.TaskEvent.Companion.Triggers
import evlaria.analytics.events.StartTaskSuggestionEvent

import kotlin.jvm.JvmField

class StartTaskSuggestionReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        // Unlike AnalyticsReceiver, these guard failures go to ActionMonitor as errors rather than
        // to Log.
        if (context == null) {
            ActionMonitor.instance.onError(TAG, "context is null")
            return
        }

        if (intent == null) {
            ActionMonitor.instance.onError(TAG, "intent is null")
            return
        }

        val applicationContext = context.applicationContext
        if (applicationContext !is BringgApp) {
            ActionMonitor.instance.onError(TAG, "context must be instance of BringgApp")
            return
        }


        when (intent.action) {
            DISMISS -> {
                // The keys "taskId" and "way point id" must match the sender exactly; missing IDs
                // read as 0 and are reported without a check.
                val taskId = intent.getLongExtra("taskId", 0)
                val wayPointId = intent.getLongExtra("way point id", 0)
                applicationContext.let {
                    // Dismiss is reported as ACTION_DISMISS; the time is taken on receipt, not
                    // from the intent.
                    it.analytics.report(StartTaskSuggestionEvent(taskId, wayPointId,
                            StartTaskSuggestionEvent.ACTION_DISMISS, System.currentTimeMillis(), it.foregroundState, Triggers.MANUAL))
                }
            }

            START -> {
                val taskId = intent.getLongExtra("taskId", 0)
                val wayPointId = intent.getLongExtra("way point id", 0)
                applicationContext.let {
                    // Start is reported as ACTION_START before the task list opens.
                    it.analytics.report(StartTaskSuggestionEvent(taskId, wayPointId,
                            StartTaskSuggestionEvent.ACTION_START, System.currentTimeMillis(), it.foregroundState, Triggers.MANUAL))
                    // Launched from the application context, which has no task of its own, so in
                    // a new task.
                    it.startActivity(Intent(it, TaskListActivity::class.java)
                            .setAction("ACTION_SUGGEST_ORDERS")
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .putExtra("taskId", taskId)
                            .putExtra("way point id", wayPointId)
                    )
                }
            }
        }
    }

    companion object {
        @JvmField
        var START = "com.galvoria.client.ACTION_START_TASK_SUGGESTION_START"

        @JvmField
        var DISMISS = "com.galvoria.client.ACTION_START_TASK_SUGGESTION_DISMISS"

        const val TAG = "TaskSuggestionReceiver"
    }
}
