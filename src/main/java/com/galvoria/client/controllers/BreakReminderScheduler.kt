/*
 * Schedules exact alarms that send break reminder broadcasts to AlertReceiver. A start reminder
 * fires some minutes after a not-yet-started break should have begun, and an end reminder fires
 * some minutes after an ongoing break should have finished. Each reminder's PendingIntent is kept
 * in a map by break id so snoozing and cancelling can find it: scheduleReminders fills the map,
 * snoozeStartBreakReminder replaces an entry, and cancelAllReminders empties it.
 */
package com.galvoria.client.controllers

import android.app.PendingIntent
import android.content.Context
import android.content.Intent

import com.galvoria.client.receivers.AlertReceiver

import evlaria.logging.BringgLog
import evlaria.models.Break
import evlaria.providers.ConfigProvider
import evlaria.util.ScheduleUtil
import evlaria.util.TimeUtil
import evlaria.util.annotations.Mockable

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

/**
 * [BreakReminderScheduler] is the object responsible for managing the scheduling of break reminders.
 * Scheduled reminders are delivered to [com.galvoria.client.receivers.AlertReceiver].
 */
@Mockable
open class BreakReminderScheduler(private val context: Context,
                                  private val configProvider: ConfigProvider) {
    companion object {
        final const val TAG = "BreakReminderScheduler"

        final const val ACTION_START_BREAK = "start_break"
        final const val ACTION_END_BREAK = "end_task"
    }

    /**
     * One slot per break id, so a later reminder for the same break replaces the stored one in
     * this map.
     */
    private val pendingIntents: ConcurrentHashMap<Long, PendingIntent> = ConcurrentHashMap()

    /**
     * Schedules a new reminder construct a new [PendingIntent] for it and put it in the cache [pendingIntents]
     */
    fun scheduleReminder(action: String, breakId: Long, timeFromNow: Long) {
        BringgLog.info(TAG,
                "scheduling a [$action] reminder for break id [$breakId] to [${TimeUnit.MILLISECONDS.toMinutes(timeFromNow)}] minutes from now")

        if (timeFromNow < 0) {
            BringgLog.warn(TAG, "scheduleReminder: timeFromNow < 0")
            return
        }

        val intent = Intent(action)
                .setClass(context.applicationContext, AlertReceiver::class.java)
                .putExtra("break_id", breakId)

        // The request code is the break id narrowed to Int. FLAG_UPDATE_CURRENT makes a matching
        // existing PendingIntent take the new break_id extra instead of a second one being
        // created.
        val pendingIntent = PendingIntent.getBroadcast(context, breakId.toInt(), intent, PendingIntent.FLAG_UPDATE_CURRENT)
        pendingIntents[breakId] = pendingIntent
        ScheduleUtil.scheduleTaskExact(context, pendingIntent, timeFromNow)
    }

    open fun scheduleReminders(breaks: Collection<Break>) {
        breaks.forEach {
            if (!it.hasStarted) {
                val breakConfig = configProvider.configuration.breakConfig

                if (breakConfig.isStartReminderEnabled) {
                    // The delay is the time until the estimated start plus
                    // reminderAfterStartMinutes. For example, a start 5 minutes away with 3
                    // configured gives 8 minutes. A start 10 minutes in the past with 3 configured
                    // gives -7 minutes, which scheduleReminder drops.
                    val timeUntilBreakStarts = (TimeUtil.getTimeFromServerDateString(it.estimatedStartTime) - System.currentTimeMillis()) +
                            TimeUnit.MINUTES.toMillis(breakConfig.reminderAfterStartMinutes.toLong())
                    scheduleReminder(ACTION_START_BREAK, it.id, timeUntilBreakStarts)
                }
            } else if (!it.hasEnded) {
                // Only started breaks that have not ended get an end reminder, timed at millisLeft
                // plus reminderAfterEndMinutes. Breaks that have already ended get no reminder.
                val breakConfig = configProvider.configuration.breakConfig

                if (breakConfig.isEndReminderEnabled) {
                    val timeUntilBreakEnds = it.millisLeft +
                            TimeUnit.MINUTES.toMillis(breakConfig.reminderAfterEndMinutes.toLong())
                    scheduleReminder(ACTION_END_BREAK, it.id, timeUntilBreakEnds)
                }
            }
        }
    }

    open fun snoozeStartBreakReminder(breakId: Long) {
        // The current reminder is removed and cancelled before rescheduling, so the snoozed
        // reminder replaces it instead of adding a second alarm.
        val pendingIntent = pendingIntents.remove(breakId)
        ScheduleUtil.cancelTask(context, pendingIntent)
        scheduleReminder(ACTION_START_BREAK, breakId, TimeUnit.MINUTES.toMillis(configProvider.configuration.breakConfig.reminderAfterStartSnoozeMinutes.toLong()))
    }

    open fun cancelAllReminders() {
        BringgLog.debug(TAG, "cancelAllReminders() called")
        pendingIntents.forEach {
            ScheduleUtil.cancelTask(context, it.value)
        }
        pendingIntents.clear()
    }
}
