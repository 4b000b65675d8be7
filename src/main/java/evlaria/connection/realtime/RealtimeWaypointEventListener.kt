/*
 * Forwards realtime waypoint events to either a lean handler or a full WaypointEventHandler,
 * selected by a lean-updates flag. It works the same way as the task listener. The handler is
 * built on the first event and cached. setLeanUpdatesEnabled drops the cache only when the flag
 * actually changes, so the next event builds the other kind.
 */
package evlaria.connection.realtime

import evlaria.connection.realtime.api.LeanWaypointUpdateEventHandler
import evlaria.connection.realtime.api.RemoteWaypointEventHandler
import evlaria.connection.realtime.api.WaypointEventHandler
import evlaria.content.infrastracture.AsyncDBAccessor
import evlaria.location.activityDetection.UserProvider
import evlaria.notifications.RemoteTaskEventsCallback
import evlaria.providers.ConfigProvider
import evlaria.providers.ShiftStateProvider
import evlaria.providers.TaskFetcherProvider
import evlaria.providers.TaskProvider

import org.json.JSONObject

internal class RealtimeWaypointEventListener(
    private val shiftStateProvider: ShiftStateProvider,
    private val configProvider: ConfigProvider,
    private val userProvider: UserProvider,
    private val taskProvider: TaskProvider,
    private val taskFetcherProvider: TaskFetcherProvider,
    private val asyncDBAccessor: AsyncDBAccessor,
    private val taskEventsCallback: RemoteTaskEventsCallback
) : RemoteWaypointEventHandler {

    /**
     * Starts false, so the full WaypointEventHandler is used until lean updates are switched on.
     */
    private var useLeanTaskUpdates: Boolean = false
    private var remoteTaskEventHandlerDelegate: RemoteWaypointEventHandler? = null

    /**
     * Reuses the cached handler or builds one for the current flag. The lean kind needs only the
     * shift, task and fetcher providers, while the full kind also takes config, user, database and
     * callback dependencies.
     */
    private fun getDelegate(): RemoteWaypointEventHandler {
        if (remoteTaskEventHandlerDelegate != null) {
            return remoteTaskEventHandlerDelegate!!
        }
        val handler = if (useLeanTaskUpdates) {
            LeanWaypointUpdateEventHandler(
                shiftStateProvider = shiftStateProvider,
                taskProvider = taskProvider,
                taskFetcherProvider = taskFetcherProvider
            )
        } else {
            WaypointEventHandler(
                shiftStateProvider = shiftStateProvider,
                configProvider = configProvider,
                userProvider = userProvider,
                taskProvider = taskProvider,
                taskFetcherProvider = taskFetcherProvider,
                asyncDBAccessor = asyncDBAccessor,
                taskEventsCallback = taskEventsCallback
            )
        }
        remoteTaskEventHandlerDelegate = handler
        return handler
    }

    override fun addWayPoint(taskId: Long, waypointId: Long) {
        getDelegate().addWayPoint(taskId, waypointId)
    }

    override fun onWayPointUpdated(args: JSONObject) {
        getDelegate().onWayPointUpdated(args)
    }

    override fun onWayPointViewed(taskId: Long, waypointId: Long) {
        getDelegate().onWayPointViewed(taskId, waypointId)
    }

    override fun onWaypointAdded(args: JSONObject) {
        getDelegate().onWaypointAdded(args)
    }

    fun setLeanUpdatesEnabled(useLeanTaskUpdates: Boolean) {
        // Comparing first means setting the same value again keeps the existing handler instead of
        // forcing a rebuild.
        if (useLeanTaskUpdates != this.useLeanTaskUpdates) {
            this.useLeanTaskUpdates = useLeanTaskUpdates
            remoteTaskEventHandlerDelegate = null
        }
    }


}
