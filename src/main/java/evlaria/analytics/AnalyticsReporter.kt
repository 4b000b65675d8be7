/*
 * Adds values from the current configuration to typed analytics events and hands each one to
 * AnalyticsJobService for background reporting. Constructing a reporter stores the given
 * AnalyticsApi in the job service's static weak reference, replacing any earlier one. Because the
 * reporter does not keep the API itself, events are only sent while that API object is strongly
 * held elsewhere.
 */
package evlaria.analytics

import android.content.Context
import evlaria.analytics.events.GeofenceTimelineEvent
import evlaria.analytics.events.MapViewEvent
import evlaria.analytics.events.NeedToLeaveEvent
import evlaria.analytics.events.StartTaskReminderEvent
import evlaria.analytics.events.StartTaskSuggestionEvent
import evlaria.analytics.events.lock_screen.LockScreenEvent
import evlaria.connection.http.api.AnalyticsApi
import evlaria.providers.ConfigProvider
import java.lang.ref.WeakReference

open class AnalyticsReporter(open val context: Context, open val configProvider: ConfigProvider, analyticsApi: AnalyticsApi) {

    val TAG = "AnalyticsReporter"

    init {
        AnalyticsJobService.analyticsApiWeakReference = WeakReference(analyticsApi)
    }

    fun report(event: StartTaskSuggestionEvent) {
        val configuration = configProvider.configuration
        event.addExtraProperties(configuration.autoStartType)
        reportEvent(event)
    }

    /**
     * Every report overload ends here, so overriding this method redirects all events away from
     * the job service.
     */
    internal open fun reportEvent(event: TaskEvent) {
        AnalyticsJobService.enqueueWork(context, event)
    }


    fun report(event: StartTaskReminderEvent) {
        val configuration = configProvider.configuration
        event.addExtraProperties(configuration.timeToRemindBeforeTaskStart, configProvider.configuration.autoStartType)
        reportEvent(event)
    }

    fun report(event: NeedToLeaveEvent) {
        val configuration = configProvider.configuration
        event.addExtraProperties(configuration.isDriverForbiddenConfigureNeedToLeaveAlerts)
        reportEvent(event)
    }

    /**
     * Map view and geofence timeline events are sent without configuration extras.
     */
    fun report(event: MapViewEvent) {
        reportEvent(event)
    }

    fun report(event: LockScreenEvent) {
        val configuration = configProvider.configuration
        event.addExtraProperties(configuration)
        reportEvent(event)
    }

    fun report(event: GeofenceTimelineEvent) {
        reportEvent(event)
    }
}
