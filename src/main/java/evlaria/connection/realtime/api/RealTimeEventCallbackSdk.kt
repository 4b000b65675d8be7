/*
 * Declares the callbacks for realtime task, waypoint, run, break, inventory, message and config
 * events. Most take the raw JSONObject payload, and a few take ids or values already pulled out of
 * it.
 */
package evlaria.connection.realtime.api

import evlaria.models.CancellationReason

import org.json.JSONObject

interface RealTimeEventCallbackSdk {

    fun onBreakUpdated(args: JSONObject)

    fun onConfigUpdated()

    fun onFloatingInventoryAdded(args: JSONObject)

    fun onFloatingInventoryRemoved(args: JSONObject)

    /**
     * cancellationReason is nullable, so a mass removal can arrive without a reason.
     */
    fun onMassRemoveTasks(taskIds: LongArray, cancellationReason: CancellationReason?)

    fun onNewBroadcastedTask(args: JSONObject)

    fun onNewMessage(messageId: Long, author: String, message: String, time: Long)

    fun onNewNote(args: JSONObject)

    fun onNewTask(args: JSONObject)

    fun onNewTaskToGrab(args: JSONObject)

    fun onRefreshTaskRequest(taskId: Long)

    fun onRunUpdate(args: JSONObject)

    fun onTaskRemoved(taskId: Long)

    fun onTaskUpdate(args: JSONObject)

    fun onTasksReadyToExecute()

    fun onWayPointAdded(args: JSONObject)

    fun onWayPointUpdated(args: JSONObject)

    fun onWayPointViewed(taskId: Long, waypointId: Long)

    /**
     * Mirrors setLeanUpdatesEnabled on the task and waypoint listeners, which choose between lean
     * refetching and full handling.
     */
    fun setUseLeanTaskUpdates(useLeanTaskUpdates: Boolean)
}
