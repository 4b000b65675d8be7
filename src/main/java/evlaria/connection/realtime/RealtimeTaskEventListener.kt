/*
 * Forwards realtime task events to one of two handlers, chosen by a lean-updates flag. One is a
 * lean handler that only refetches tasks by id through the task fetcher. The other is a full
 * TaskEventHandler built from the many dependencies passed in. The chosen handler is built on the
 * first event and cached. setLeanUpdatesEnabled clears the cache when the flag changes, so the
 * next event builds the other kind.
 */
package evlaria.connection.realtime

import evlaria.connection.http.api.ApiManager
import evlaria.connection.realtime.api.LeanTaskUpdateEventHandler
import evlaria.connection.realtime.api.RemoteTaskEventHandler
import evlaria.connection.realtime.api.TaskEventHandler
import evlaria.connection.realtime.api.TaskEventHandlerProviders
import evlaria.content.inventory.InventoryUpdateExecutor
import evlaria.content.tasks.TaskRemovedEventHandler
import evlaria.location.geofence.TaskGeofenceGenerator
import evlaria.notifications.RemoteTaskEventsCallback
import evlaria.providers.ConfigProvider
import evlaria.providers.GeofenceRegistrationProvider
import evlaria.providers.LocalUserProvider
import evlaria.providers.ShiftStateProvider
import evlaria.providers.TaskFetcherProvider
import evlaria.providers.TaskProvider
import evlaria.storage.content.SdkDbStorage
import evlaria.util.Executors

import org.json.JSONObject

internal class RealtimeTaskEventListener(
    private val configProvider: ConfigProvider,
    private val shiftStateProvider: ShiftStateProvider,
    private val taskProvider: TaskProvider,
    private val sdkDbStorage: SdkDbStorage,
    private val taskEventsCallback: RemoteTaskEventsCallback,
    private val localUserProvider: LocalUserProvider,
    private val taskFetcherProvider: TaskFetcherProvider,
    private val taskGeofenceGenerator: TaskGeofenceGenerator,
    private val geofenceRegistrationProvider: GeofenceRegistrationProvider,
    private val apiManager: ApiManager,
    private val provider: TaskEventHandlerProviders,
    private val inventoryUpdateExecutor: InventoryUpdateExecutor,
    private val taskRemovedEventHandler: TaskRemovedEventHandler,
    private val executors: Executors
) : RemoteTaskEventHandler {

    /**
     * Starts false, so until setLeanUpdatesEnabled(true) is called, events go to the full
     * TaskEventHandler.
     */
    private var useLeanTaskUpdates: Boolean = false
    /**
     * Cached handler for the current flag; null means the next event must build one.
     */
    private var remoteTaskEventHandlerDelegate: RemoteTaskEventHandler? = null

    /**
     * Returns the cached handler when there is one, otherwise builds the kind the flag selects and
     * caches it before returning it.
     */
    private fun getDelegate(): RemoteTaskEventHandler {
        if (remoteTaskEventHandlerDelegate != null) {
            return remoteTaskEventHandlerDelegate!!
        }
        val handler = if (useLeanTaskUpdates) {
            LeanTaskUpdateEventHandler(taskFetcherProvider)
        } else {
            TaskEventHandler(
                configProvider = configProvider,
                taskProvider = taskProvider,
                shiftStateProvider = shiftStateProvider,
                sdkDbStorage = sdkDbStorage,
                taskEventsCallback = taskEventsCallback,
                localUserProvider = localUserProvider,
                taskFetcherProvider = taskFetcherProvider,
                taskGeofenceGenerator = taskGeofenceGenerator,
                geofenceRegistrationProvider = geofenceRegistrationProvider,
                apiManager = apiManager,
                provider = provider,
                inventoryUpdateExecutor = inventoryUpdateExecutor,
                taskRemovedEventHandler = taskRemovedEventHandler,
                executors = executors
            )
        }
        // Caching lets later events reuse this handler instead of rebuilding the full handler and
        // all its dependencies on every event.
        remoteTaskEventHandlerDelegate = handler
        return handler
    }

    override fun onNewBroadcastedTask(task: JSONObject) {
        getDelegate().onNewBroadcastedTask(task)
    }

    override fun onNewNote(args: JSONObject) {
        getDelegate().onNewNote(args)
    }

    override fun onNewTask(task: JSONObject) {
        getDelegate().onNewTask(task)
    }

    override fun onNewTaskToGrab(task: JSONObject) {
        getDelegate().onNewTaskToGrab(task)
    }

    override fun onRefreshTaskRequest(taskId: Long) {
        getDelegate().onRefreshTaskRequest(taskId)
    }

    override fun onTaskUpdated(updatedTask: JSONObject) {
        getDelegate().onTaskUpdated(updatedTask)
    }

    /**
     * Not routed through the delegate: it makes the same getOpenTasks call the lean handler makes,
     * in either mode, and never causes a handler to be built.
     */
    override fun onTasksReadyToExecute() {
        taskFetcherProvider.taskFetcher.getOpenTasks()
    }

    fun setLeanUpdatesEnabled(useLeanTaskUpdates: Boolean) {
        // Clearing the cache only on a real change keeps the current handler when the same value
        // is set again. For example, true then true keeps the lean handler, while false after true
        // drops it and the next event builds a TaskEventHandler.
        if (useLeanTaskUpdates != this.useLeanTaskUpdates) {
            this.useLeanTaskUpdates = useLeanTaskUpdates
            remoteTaskEventHandlerDelegate = null
        }
    }

}
