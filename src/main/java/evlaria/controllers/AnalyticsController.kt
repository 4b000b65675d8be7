/*
 * Builds a task broadcast reporter and a general analytics reporter from the given context, config
 * and API. Each supported event type goes through an overloaded report method to the general
 * reporter. The task broadcast reporter is reachable only through its getter. Every report
 * overload delegates unchanged, so adding an event type means adding an overload here.
 */
package evlaria.controllers

import android.content.Context
import androidx.annotation.NonNull
import evlaria.analytics.AnalyticsReporter
import evlaria.analytics.events.GeofenceTimelineEvent
import evlaria.analytics.events.MapViewEvent
import evlaria.analytics.events.NeedToLeaveEvent
import evlaria.analytics.events.StartTaskReminderEvent
import evlaria.analytics.events.StartTaskSuggestionEvent
import evlaria.analytics.events.lock_screen.LockScreenEvent
import evlaria.analytics.task_broadcast.TaskBroadcastAnalyticsReporter
import evlaria.connection.http.api.AnalyticsApi
import evlaria.providers.ConfigProvider
import evlaria.util.annotations.Mockable

@Mockable
open class AnalyticsController(
        val context: Context,
        val configProvider: ConfigProvider,
        analyticsApi: AnalyticsApi
) {
    @NonNull
    private val taskBroadcastAnalyticsReporter = TaskBroadcastAnalyticsReporter(context)

    /**
     * Exposed publicly, so code holding the controller can also call it directly; there is one
     * instance per controller.
     */
    @NonNull
    val analyticsReporter = AnalyticsReporter(context, configProvider, analyticsApi)

    fun getTaskBroadcastAnalytics(): TaskBroadcastAnalyticsReporter = taskBroadcastAnalyticsReporter

    fun report(event: StartTaskReminderEvent) {
        analyticsReporter.report(event)
    }

    fun report(event: StartTaskSuggestionEvent) {
        analyticsReporter.report(event)
    }

    fun report(event: NeedToLeaveEvent) {
        analyticsReporter.report(event)
    }

    fun report(event: MapViewEvent) {
        analyticsReporter.report(event)
    }

    fun report(event: LockScreenEvent) {
        analyticsReporter.report(event)
    }

    fun report(event: GeofenceTimelineEvent) {
        analyticsReporter.report(event)
    }
}
