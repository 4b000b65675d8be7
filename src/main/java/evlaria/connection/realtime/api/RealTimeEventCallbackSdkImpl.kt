/*
 * Receives real-time server events through the RealTimeEventCallbackSdk callbacks and hands each
 * one to the collaborator that owns that kind of data: tasks, waypoints, runs, breaks, floating
 * inventory, admin messages, task removals or remote configuration. The class keeps no state
 * beyond its injected handlers and adds no locking, so call order and threading are whatever the
 * caller of these callbacks provides. Only run updates are turned into a model here; every other
 * payload passes through as raw JSON or primitive ids.
 */
package evlaria.connection.realtime.api

import evlaria.configuration.RemoteConfigurationUpdater
import evlaria.connection.realtime.RealtimeTaskEventListener
import evlaria.connection.realtime.RealtimeWaypointEventListener
import evlaria.content.announcements.AdminMessageStorage
import evlaria.content.breaks.BreakRemoteEventHandler
import evlaria.content.floating_inventory.FloatingInventoryRemoteEventHandler
import evlaria.content.runs.RunsUpdatesHandler
import evlaria.logging.BringgLog
import evlaria.models.CancellationReason
import evlaria.models.runs.Run
import org.json.JSONObject

/**
 * Takes one collaborator per event family; taskEventHandler and waypointEventHandler also receive
 * the lean-update flag from setUseLeanTaskUpdates.
 */
internal class RealTimeEventCallbackSdkImpl(
    private val runsUpdatesHandler: RunsUpdatesHandler,
    private val taskEventHandler: RealtimeTaskEventListener,
    private val waypointEventHandler: RealtimeWaypointEventListener,
    private val adminMessageStorage: AdminMessageStorage,
    private val configurationUpdater: RemoteConfigurationUpdater,
    private val breakEventHandler: BreakRemoteEventHandler,
    private val removeEventHandler: RemoteTaskRemovedEventHandler,
    private val floatingInventoryRemoteEventHandler: FloatingInventoryRemoteEventHandler
) : RealTimeEventCallbackSdk {

    /**
     * Used only by the log line in setUseLeanTaskUpdates.
     */
    private val logTag = "RealTimeEvent"

    override fun onBreakUpdated(args: JSONObject) {
        breakEventHandler.handleBreakUpdateEvent(args)
    }

    /**
     * The event carries no payload, so the updater is asked to fetch the configuration instead of
     * being given it.
     */
    override fun onConfigUpdated() {
        configurationUpdater.updateAppConfigurationFromRemote()
    }

    override fun onFloatingInventoryAdded(args: JSONObject) {
        floatingInventoryRemoteEventHandler.handleFloatingInventoryAddedEvent(args)
    }

    override fun onFloatingInventoryRemoved(args: JSONObject) {
        floatingInventoryRemoteEventHandler.handleFloatingInventoryRemovedEvent(args)
    }

    /**
     * The whole id array and a reason that may be null go to one call; single removals take the
     * separate onTaskRemovedEvent route and carry no reason.
     */
    override fun onMassRemoveTasks(taskIds: LongArray, cancellationReason: CancellationReason?) {
        removeEventHandler.onMassRemove(taskIds, cancellationReason)
    }

    override fun onNewBroadcastedTask(args: JSONObject) {
        taskEventHandler.onNewBroadcastedTask(args)
    }

    /**
     * Unlike most events, the message arrives already split into fields, so storage receives them
     * as separate arguments.
     */
    override fun onNewMessage(messageId: Long, author: String, message: String, time: Long) {
        adminMessageStorage.onNewMessage(messageId, author, message, time)
    }

    override fun onNewNote(args: JSONObject) {
        taskEventHandler.onNewNote(args)
    }

    override fun onNewTask(args: JSONObject) {
        taskEventHandler.onNewTask(args)
    }

    override fun onNewTaskToGrab(args: JSONObject) {
        taskEventHandler.onNewTaskToGrab(args)
    }

    override fun onRefreshTaskRequest(taskId: Long) {
        taskEventHandler.onRefreshTaskRequest(taskId)
    }

    /**
     * The only event converted here: the JSON is wrapped in a Run first, so the handler works with
     * the model instead of raw JSON.
     */
    override fun onRunUpdate(args: JSONObject) {
        runsUpdatesHandler.handleRunUpdate(Run(args))
    }

    override fun onTaskRemoved(taskId: Long) {
        removeEventHandler.onTaskRemovedEvent(taskId)
    }

    override fun onTaskUpdate(args: JSONObject) {
        taskEventHandler.onTaskUpdated(args)
    }

    override fun onTasksReadyToExecute() {
        taskEventHandler.onTasksReadyToExecute()
    }

    /**
     * The callback spells WayPoint with a capital P while the listener method is onWaypointAdded;
     * both are the same add route.
     */
    override fun onWayPointAdded(args: JSONObject) {
        waypointEventHandler.onWaypointAdded(args)
    }

    override fun onWayPointUpdated(args: JSONObject) {
        waypointEventHandler.onWayPointUpdated(args)
    }

    override fun onWayPointViewed(taskId: Long, waypointId: Long) {
        waypointEventHandler.onWayPointViewed(taskId, waypointId)
    }

    /**
     * Both listeners get the same flag right after it is logged, so task and waypoint updates
     * follow one setting.
     */
    override fun setUseLeanTaskUpdates(useLeanTaskUpdates: Boolean) {
        BringgLog.info(logTag, "using lean task update configuration=$useLeanTaskUpdates")
        taskEventHandler.setLeanUpdatesEnabled(useLeanTaskUpdates)
        waypointEventHandler.setLeanUpdatesEnabled(useLeanTaskUpdates)
    }
}
