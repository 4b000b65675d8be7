/*
 * Handles waypoint events by refetching the whole task through the task fetcher; from the JSON
 * payloads only task_id is read. Every event is dropped with an error log when the user is not on
 * shift. The viewed event also requires the task to exist in the task provider first.
 */
package evlaria.connection.realtime.api

import evlaria.logging.BringgLog
import evlaria.providers.ShiftStateProvider
import evlaria.providers.TaskFetcherProvider
import evlaria.providers.TaskProvider
import evlaria.util.annotations.Mockable

import org.json.JSONObject

@Mockable
internal open class LeanWaypointUpdateEventHandler(
    private val shiftStateProvider: ShiftStateProvider,
    private val taskProvider: TaskProvider,
    private val taskFetcherProvider: TaskFetcherProvider
) : RemoteWaypointEventHandler {

    private val logTag = "LeanWaypointEventHandler"

    override fun addWayPoint(taskId: Long, waypointId: Long) {
        if (!shiftStateProvider.isOnShift()) {
            BringgLog.error(logTag, "ignoring addWayPoint event - user not on shift")
            return
        }
        taskFetcherProvider.taskFetcher.fetchTask(taskId)
    }

    override fun onWayPointUpdated(args: JSONObject) {
        if (!shiftStateProvider.isOnShift()) {
            BringgLog.error(logTag, "ignoring onWayPointUpdated event - user not on shift")
            return
        }
        // A missing or non-numeric task_id becomes -1, which is still passed to fetchTask.
        taskFetcherProvider.taskFetcher.fetchTask(args.optLong("task_id", -1))
    }

    /**
     * The task lookup runs before the shift check, so a viewed event for an unknown task is logged
     * as not found even when the user is on shift.
     */
    override fun onWayPointViewed(taskId: Long, waypointId: Long) {
        val task = taskProvider.getTaskById(taskId)
        if (task == null) {
            BringgLog.error(logTag, "failed to add shared location - task not found for taskId=$taskId")
            return
        }
        if (!shiftStateProvider.isOnShift()) {
            BringgLog.error(logTag, "ignoring onWayPointUpdated event - user not on shift")
            return
        }

        taskFetcherProvider.taskFetcher.fetchTask(taskId)
    }

    override fun onWaypointAdded(args: JSONObject) {
        if (!shiftStateProvider.isOnShift()) {
            BringgLog.error(logTag, "ignoring onWaypointAdded event - user not on shift")
            return
        }
        taskFetcherProvider.taskFetcher.fetchTask(args.optLong("task_id", -1))
    }
}
