/*
 * Sends analytics reports in the background. The companion's enqueueWork overloads pack a beacon
 * list, a task broadcast or a task event into an Intent tagged with an action string, and
 * onHandleWork later dispatches on that action to the matching AnalyticsApi call. The API is
 * reached through a static weak reference that has to be set first (AnalyticsReporter does this in
 * its init). If that reference is unset or its API has been collected, the work item is dropped
 * without a log. All three overloads pass job id 1, so they feed one work queue.
 */
package evlaria.analytics

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.core.app.JobIntentService
import evlaria.analytics.task_broadcast.TaskBroadcastEvent
import evlaria.connection.http.api.AnalyticsApi
import evlaria.location.beacon.BeaconEvent
import evlaria.logging.BringgLog
import java.lang.ref.WeakReference

class AnalyticsJobService : JobIntentService() {

    companion object {
        private const val TAG = "AnalyticsJobService"

        /**
         * Held weakly so this static does not keep the API alive. It is read again for each work
         * item, so it may be null by the time work runs.
         */
        var analyticsApiWeakReference: WeakReference<AnalyticsApi>? = null

        fun enqueueWork(context: Context, beaconEvents: ArrayList<BeaconEvent>) {
            val intent = Intent(context, AnalyticsJobService::class.java)
            intent.action = Actions.REPORT_BEACONS
            intent.putParcelableArrayListExtra(Extras.BEACON_EVENTS, beaconEvents)
            // Every overload passes the same job id, since JobIntentService expects one id per
            // service class.
            enqueueWork(
                    context,
                    AnalyticsJobService::class.java,
                    1,
                    intent
            )
        }

        fun enqueueWork(context: Context, taskBroadcastEvent: TaskBroadcastEvent) {
            val intent = Intent(context, AnalyticsJobService::class.java)
            intent.action = Actions.REPORT_TASK_BROADCAST
            intent.putExtra(Extras.TASK_BROADCAST, taskBroadcastEvent)
            enqueueWork(
                    context,
                    AnalyticsJobService::class.java,
                    1,
                    intent
            )
        }

        fun enqueueWork(context: Context, taskEvent: TaskEvent) {
            val intent = Intent(context, AnalyticsJobService::class.java)
            intent.action = Actions.REPORT_TASK_EVENT
            intent.putExtra(Extras.TASK_EVENT, taskEvent)
            enqueueWork(
                    context,
                    AnalyticsJobService::class.java,
                    1,
                    intent
            )
        }

        interface Extras {
            companion object {
                /**
                 * These getters return constant strings, and each payload must be written and read
                 * under the same key.
                 */
                val BEACON_EVENTS get() = "beacon_events"
                val TASK_BROADCAST get() = "task_broadcast_event"
                val TASK_EVENT get() = "task_event"
            }
        }

        interface Actions {
            companion object {
                val REPORT_BEACONS get() = "report_beacons"
                val REPORT_TASK_BROADCAST get() = "report_task_broadcast"
                val REPORT_TASK_EVENT get() = "report_task_event"
            }
        }
    }

    /**
     * Runs on a background worker thread, one intent at a time, so blocking API calls here do not
     * hold up the caller of enqueueWork.
     */
    override fun onHandleWork(intent: Intent) {
        BringgLog.debug(TAG, "onHandleWork() called with: intent = [$intent]")
        when (intent.action) {
            null -> {
                Log.e(TAG, "onHandleWork: action is null")
            }
            Actions.REPORT_BEACONS -> {
                // Missing or empty lists are skipped, so the API is never called with zero beacon
                // events.
                val events = intent.getParcelableArrayListExtra<BeaconEvent>(Extras.BEACON_EVENTS)
                if(events != null) {
                    val eventsArray = events.toTypedArray()
                    if (eventsArray.isNotEmpty()) {
                        // The API takes an array, hence the copy from the parcelled ArrayList.
                        analyticsApiWeakReference?.get()?.reportBeaconEventsToAnalyticsApi(eventsArray)
                    }
                }
            }
            Actions.REPORT_TASK_BROADCAST -> {
                val event = intent.getParcelableExtra<TaskBroadcastEvent>(Extras.TASK_BROADCAST)
                if (event == null) {
                    Log.e(TAG, "failed to handleTaskBroadcastAction. event is null")
                } else {
                    analyticsApiWeakReference?.get()?.reportTaskBroadcast(event)
                }
            }
            Actions.REPORT_TASK_EVENT -> {
                val event = intent.getParcelableExtra<TaskEvent>(Extras.TASK_EVENT)
                if (event == null) {
                    Log.e(TAG, "failed to handleTaskAction. event is null")
                } else {
                    analyticsApiWeakReference?.get()?.reportTaskEvent(event)
                }
            }
            else -> {
                Log.e(TAG, "onHandleWork: unknown action=${intent.action}")
            }
        }
    }
}
