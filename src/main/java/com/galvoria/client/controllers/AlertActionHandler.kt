/*
 * Turns an incoming alert Intent into UI or analytics work on a host that implements
 * AlertActionInteraction: the Intent's action string picks the branch, and its extras supply the
 * task, way point or break ids. The host supplies everything the branches need, including the
 * fragment manager and lifecycle owner for dialogs, the analytics controller, the SDK and the
 * state manager. Ids are read with a default of 0, so 0 means the extra was absent. Most branches
 * give up on a zero id, and some report that to ActionMonitor first. Intents with no action or an
 * unlisted action do nothing.
 */
package com.galvoria.client.controllers

import android.content.Intent
import android.os.Handler
import android.util.Log
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import com.galvoria.client.R
import com.galvoria.client.content.Consts
import com.galvoria.client.content.res.BringgResources
import com.galvoria.client.logging.ActionMonitor
import com.galvoria.client.ui.dialogs.EndBreakReminderDialog
import com.galvoria.client.ui.dialogs.StartBreakReminderDialog
import com.galvoria.client.ui.fragments.StartTaskReminderDialog
import evlaria.BringgSDKClient
import evlaria.analytics.TaskEvent.Companion.Triggers
import evlaria.analytics.events.StartTaskSuggestionEvent
import evlaria.controllers.AnalyticsController
import evlaria.util.event.EventObserver
import evlaria.util.ext.nonNull

open class AlertActionHandler {

    companion object {
        /**
         * Log tag used both for ActionMonitor errors and for the Log.e call in the suggest-orders
         * branch.
         */
        val TAG = "AlertActionHandler"

        // Delay before the need-to-leave timer is refreshed
        private val NEED_TO_LEAVE_DELAY_MS: Long = 1500

        /**
         * Must be called on a thread that has a Looper, because the need-to-leave branch builds a
         * Handler on the calling thread.
         */
        @JvmStatic
        fun onAction(interaction: AlertActionInteraction, intent: Intent) {
            val analytics = interaction.analytics
            val action = intent.action ?: return
            when (action) {

                "start_task_reminder_dialog" -> {
                    // getLongExtra returns the 0L default when the extra is missing, which is why
                    // the checks below treat 0 as "no id".
                    val taskId = intent.getLongExtra("taskId", 0L)
                    val wayPointId = intent.getLongExtra("way point id", 0L)
                    if (taskId == 0L) {
                        ActionMonitor.instance.onError(TAG, "failed to load startTaskReminderDialog, not taskId")
                        return
                    }

                    if (wayPointId == 0L) {
                        ActionMonitor.instance.onError(TAG, "failed to load startTaskReminderDialog, no wayPointId")
                        return
                    }


                    val title = intent.getStringExtra("title").nonNull(BringgResources.getString(R.string.alert_forgot_start))
                    val dialog = StartTaskReminderDialog.getInstance(taskId, title)
                    dialog.show(interaction.supportFragmentManager, "StartTaskReminderDialog")
                    // The observer is bound to the host's view lifecycle, so dialog actions stop
                    // being delivered once that lifecycle is destroyed; EventObserver forwards
                    // each event to a StartTaskReminderAction holding this task and way point.
                    dialog.action.observe(interaction.viewLifecycleOwner, EventObserver(StartTaskReminderAction(interaction, taskId, wayPointId)))
                    // Broadcasts that the reminder was displayed, using a foreground state of 0,
                    // whereas the view and start branches below pass 2 to the host.
                    interaction.sendBroadcast(interaction.generateAnalyticIntent(
                            taskId,
                            wayPointId,
                            "com.galvoria.client.ACTION_START_TASK_REMINDER_DISPLAYED",
                            0
                    ))
                }

                "display need to leave dialog" -> {
                    val manager = interaction.needToLeaveManager
                    // Handler() with no arguments binds to the current thread's Looper, so the
                    // refresher later runs on the same thread that delivered the Intent.
                    val handler = Handler()
                    // The need-to-leave refresh is deferred by NEED_TO_LEAVE_DELAY_MS (1500 ms)
                    // rather than run at once; nothing keeps the Handler, so the posted refresh
                    // cannot be cancelled from here.
                    handler.postDelayed(NeedToLeaveTimerRefresher(interaction, manager), NEED_TO_LEAVE_DELAY_MS)
                }

                "view_order" -> {
                    val taskId = intent.getLongExtra("taskId", 0L)
                    val wayPointId = intent.getLongExtra("way point id", 0L)

                    if (taskId == 0L) {
                        ActionMonitor.instance.onError(TAG, "failed to view order. no taskId")
                        return
                    }

                    if (wayPointId == 0L) {
                        ActionMonitor.instance.onError(TAG, "failed to view order. no wayPointId")
                        return
                    }

                    interaction.viewOrderClickedFromStartTaskReminder(taskId, wayPointId, 2)
                }

                "start_task_reminder_start" -> {
                    val taskId = intent.getLongExtra("taskId", 0L)
                    val wayPointId = intent.getLongExtra("way point id", 0L)

                    if (taskId == 0L) {
                        ActionMonitor.instance.onError(TAG, "failed to start task. no taskId")
                        return
                    }

                    if (wayPointId == 0L) {
                        ActionMonitor.instance.onError(TAG, "failed to start task. no wayPointId")
                        return
                    }

                    interaction.startClickedFromStartTaskReminder(taskId, wayPointId, 2)
                }

                "start_break_reminder" -> {
                    val breakId = intent.getLongExtra("break_id", 0L)
                    // A missing break id returns silently, unlike the task branches, which report
                    // the failure to ActionMonitor.
                    if (breakId == 0L) return
                    // The start-break dialog gets both the SDK's break actions and the state
                    // manager's reminder scheduler; the end dialog below gets only the break
                    // actions.
                    val dialog = StartBreakReminderDialog.newInstance(breakId, interaction.sdk.breakActions, interaction.stateManager.breakReminderScheduler)
                    dialog.show(interaction.supportFragmentManager, StartBreakReminderDialog.TAG)
                }

                "end_task_reminder" -> {
                    val breakId = intent.getLongExtra("break_id", 0L)
                    if (breakId == 0L) return
                    val dialog = EndBreakReminderDialog.newInstance(breakId, interaction.sdk.breakActions)
                    dialog.show(interaction.supportFragmentManager, EndBreakReminderDialog.TAG)
                }

                "ACTION_SUGGEST_ORDERS" -> {
                    // The foreground state is captured and the what's-next flag is set before the
                    // taskId check, so both happen even when the Intent carries no task id.
                    val foregroundState = interaction.foregroundState
                    interaction.setShowWhatsNext(true)
                    val taskId = intent.getLongExtra("taskId", 0L)
                    val wayPointId = intent.getLongExtra("way point id", 0L)
                    if (taskId == 0L) {
                        Log.e(TAG, "failed to report suggest next task clicked, task_id: $taskId")
                        return
                    }

                    // Only taskId is validated, so wayPointId may be 0 in the reported event; the
                    // event is stamped with the current wall-clock time and a MANUAL trigger.
                    analytics.report(StartTaskSuggestionEvent(taskId, wayPointId,
                            StartTaskSuggestionEvent.ACTION_START,
                            System.currentTimeMillis(), foregroundState,
                            Triggers.MANUAL))
                }

                "long_process_group_task_finished" -> {
                    val taskId = intent.getLongExtra("taskId", 0L)
                    if (taskId == 0L) {
                        ActionMonitor.instance.onError(TAG, "failed to handle long process finished, taskId = 0")
                    }
                    interaction.onLongProcessGroupTaskFinished(taskId, Consts.RequestCodes.REQUEST_CODE_WAY_POINT_DETAILS_VERIFIED)
                }
            }
        }
    }


    /**
     * Host contract for onAction. The host has to be able to show dialogs, which is why it
     * provides a FragmentManager and a LifecycleOwner alongside analytics, the SDK and the state
     * manager.
     */
    interface AlertActionInteraction {
        val viewLifecycleOwner: LifecycleOwner
        val supportFragmentManager: FragmentManager
        val analytics: AnalyticsController
        val needToLeaveManager: NeedToLeaveManager
        val isInForeground: Boolean
        val foregroundState: Int
        val stateManager: StateManager


        val sdk: BringgSDKClient
        fun viewOrderClickedFromStartTaskReminder(taskId: Long, wayPointId: Long, foregroundState: Int)
        fun startClickedFromStartTaskReminder(taskId: Long, wayPointId: Long, foregroundState: Int)
        fun setShowWhatsNext(showWhatsNext: Boolean)
        fun sendBroadcast(intent: Intent)
        fun hasStartedTasks(): Boolean
        fun generateAnalyticIntent(taskId: Long, wayPointId: Long, action: String, foregroundState: Int): Intent

        fun onLongProcessGroupTaskFinished(taskId: Long, requestCode: Int)
    }
}
