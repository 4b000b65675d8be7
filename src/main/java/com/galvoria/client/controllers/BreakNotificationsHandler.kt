/*
 * Schedules two local notifications per break: one a configured number of minutes before its
 * estimated start and one the same way before its estimated end. Each notification gets its own
 * java.util.Timer, and the timers are kept in a map so they can be cancelled later.
 * generateNotifications is the entry point, and its start and end steps are independent, so one
 * can be skipped while the other is still scheduled. Every break uses the same two fixed
 * notification ids, so clearing shown notifications affects all breaks at once.
 */
package com.galvoria.client.controllers

import android.content.Context

import androidx.annotation.VisibleForTesting

import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources
import com.galvoria.client.logging.ActionMonitor
import com.galvoria.client.util.NotificationUtil

import evlaria.models.Break
import evlaria.models.configuration.BreakConfig
import evlaria.providers.ConfigProvider
import evlaria.util.TimeUtil

import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.ConcurrentHashMap

open class BreakNotificationsHandler(private val context: Context,
                                     private val configProvider: ConfigProvider) {

    companion object {
        const val TAG = "BreakNotificationsHandler"
        const val START_BREAK_NOTIFICATION_ID = 934
        const val END_BREAK_NOTIFICATION_ID = 935
    }

    /**
     * Keyed by break id and notification kind. Example: break 10 gives keys 20 (start) and 21
     * (end), so every break has its own pair of keys.
     */
    @VisibleForTesting
    internal val timers: ConcurrentHashMap<Long, Timer> = ConcurrentHashMap()

    private fun getBreakConfig(): BreakConfig = configProvider.configuration.breakConfig

    private fun timerKey(breakId: Long, notificationId: Int): Long =
            breakId * 2 + if (notificationId == END_BREAK_NOTIFICATION_ID) 1 else 0

    fun generateNotifications(breaks: Collection<Break>) {
        breaks.forEach {
            generateNotifications(it)
        }
    }

    /**
     * The delay is the estimated start minus notifyBeforeBreakStart minutes, measured from now.
     * For example, a break starting in 30 minutes with 10 configured fires in 20 minutes. A break
     * starting in 5 minutes gives a delay of -5 minutes, so only an error is reported and no timer
     * is created. A delay of exactly zero still schedules.
     */
    internal open fun generateNotificationBeforeBreakStart(breakItem: Break) {
        val breakStartTime = TimeUtil.getTimeFromServerDateString(breakItem.estimatedStartTime)
        val millisBeforeNotificationWillBeGenerated = getBreakConfig().notifyBeforeBreakStart * 60 * 1000

        val timeFromNowInMillis = (breakStartTime - millisBeforeNotificationWillBeGenerated) - System.currentTimeMillis()

        if (timeFromNowInMillis >= 0) {
            val timer = Timer()
            timer.schedule(object : TimerTask() {
                override fun run() {
                    // The configuration is read again when the timer fires, so the minutes shown
                    // in the text come from the configuration at that moment, not from the value
                    // used to compute the delay.
                    val message = BringgResources.getStringFormat(R.string.start_break_notification)
                            .with("time_in_minutes_until_break_starts", getBreakConfig().notifyBeforeBreakStart)
                            .format()
                    generateBreakNotification(message, breakItem, START_BREAK_NOTIFICATION_ID)
                }
            }, timeFromNowInMillis)
            // Stored under this break's start key so cancelFutureNotificationByBreakId can find
            // and cancel it.
            timers[timerKey(breakItem.id, START_BREAK_NOTIFICATION_ID)] = timer
        } else {
            ActionMonitor.getInstance().onError(TAG, "failed to generate notification before break start, time in the pasted.")
        }
    }

    internal open fun generateNotificationBeforeBreakEnd(breakItem: Break) {
        val timer = Timer()

        val breakEndTime = TimeUtil.getTimeFromServerDateString(breakItem.estimatedEndTime)
        val millisBeforeNotificationWillBeGenerated = getBreakConfig().notifyBeforeBreakEnd * 60 * 1000

        val timeFromNowInMillis = (breakEndTime - millisBeforeNotificationWillBeGenerated) - System.currentTimeMillis()

        if (timeFromNowInMillis >= 0) {
            timer.schedule(object : TimerTask() {
                override fun run() {
                    val message = BringgResources.getStringFormat(R.string.end_break_notifications)
                            .with("time_in_minutes_until_break_ends", getBreakConfig().notifyBeforeBreakEnd)
                            .format()
                    generateBreakNotification(message, breakItem, END_BREAK_NOTIFICATION_ID)
                    // Once the end reminder fires, any start notification still shown is removed.
                    NotificationUtil.cancelNotification(context, START_BREAK_NOTIFICATION_ID)
                }
            }, timeFromNowInMillis)
            timers[timerKey(breakItem.id, END_BREAK_NOTIFICATION_ID)] = timer
        } else {
            ActionMonitor.getInstance().onError(TAG, "failed to generate notification before break end, time in the pasted.")
        }
    }

    open fun generateNotifications(breakItem: Break) {
        generateNotificationBeforeBreakStart(breakItem)
        generateNotificationBeforeBreakEnd(breakItem)
    }

    internal open fun generateBreakNotification(notificationText: String, breakItem: Break, notificationId: Int) {
        NotificationUtil.notify(notificationText, notificationId)
    }

    /**
     * Cancels only this break's timers, but clears the shown notifications of every break, because
     * the notification ids are shared.
     */
    open fun cancelFutureNotificationByBreakId(breakId: Long) {
        timers.remove(timerKey(breakId, START_BREAK_NOTIFICATION_ID))?.cancel()
        timers.remove(timerKey(breakId, END_BREAK_NOTIFICATION_ID))?.cancel()
        clearCurrentNotifications()
    }

    open fun clearAllFutureNotifications() {
        // Cancelling each Timer before the map is emptied also ends that timer's thread. The
        // concurrent map tolerates entries being added or removed during this iteration.
        timers.forEach { (_, timer) ->
            timer.cancel()
        }
        timers.clear()
        clearCurrentNotifications()
    }

    open fun clearCurrentNotifications() {
        NotificationUtil.cancelNotification(context, START_BREAK_NOTIFICATION_ID)
        NotificationUtil.cancelNotification(context, END_BREAK_NOTIFICATION_ID)
    }
}
