/*
 * Applies realtime waypoint events to tasks already held locally. Each entry point checks its ids
 * (0 means missing), finds the task through taskProvider and then the waypoint inside it, and logs
 * and returns early on any miss. New waypoints come either from a refetched task (addWayPoint) or
 * straight from the event payload (onWaypointAdded). Both paths notify taskEventsCallback first
 * and then publish the pair on waypointAdded. Updates change the local waypoint in place, and
 * viewed events record a shared location.
 */
package evlaria.connection.realtime.api

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import evlaria.content.infrastracture.AsyncDBAccessor
import evlaria.customer.FetchTaskCallback
import evlaria.location.activityDetection.UserProvider
import evlaria.logging.BringgLog
import evlaria.models.SharedLocation
import evlaria.models.WayPointUpdatedDataFromEvent
import evlaria.models.tasks.Task
import evlaria.models.tasks.Waypoint
import evlaria.notifications.RemoteTaskEventsCallback
import evlaria.providers.ConfigProvider
import evlaria.providers.ShiftStateProvider
import evlaria.providers.TaskFetcherProvider
import evlaria.providers.TaskProvider
import evlaria.util.annotations.Mockable

import org.json.JSONException
import org.json.JSONObject

@Mockable
internal open class WaypointEventHandler(
    val shiftStateProvider: ShiftStateProvider,
    val configProvider: ConfigProvider,
    val userProvider: UserProvider,
    val taskProvider: TaskProvider,
    val taskFetcherProvider: TaskFetcherProvider,
    val asyncDBAccessor: AsyncDBAccessor,
    val taskEventsCallback: RemoteTaskEventsCallback
) : RemoteWaypointEventHandler {

    private val logTag = WaypointEventHandler::class.java.simpleName

    /**
     * Only this class posts to it, and it holds no value until the first added waypoint is posted.
     */
    private val waypointAddedSource: MutableLiveData<Pair<Task, Waypoint>?> = MutableLiveData()
    /**
     * Values arrive through postValue, so observers get them on the main thread, and several posts
     * made before that thread runs can collapse into only the last pair.
     */
    val waypointAdded: LiveData<Pair<Task, Waypoint>?> = waypointAddedSource

    /**
     * Handles an added-waypoint notice that carries only ids. The task must already be local and
     * must not hold the waypoint yet. The whole task is then refetched, and the new waypoint is
     * taken from the fetched copy.
     */
    override fun addWayPoint(taskId: Long, waypointId: Long) {
        var logMessage: String
        // Of the four handlers, only this one drops events while the user is off shift.
        if (!shiftStateProvider.isOnShift()) {
            logMessage = "ignoring new waypoint event - user not on shift"
            BringgLog.error(this.logTag, logMessage)
            return
        }
        if (taskId == 0L) {
            logMessage = "ignoring new waypoint event - no taskId was found"
            BringgLog.error(this.logTag, logMessage)
            return
        }
        if (waypointId == 0L) {
            logMessage = "ignoring new waypoint event - no waypointId was found"
            BringgLog.error(this.logTag, logMessage)
            return
        }
        val task = taskProvider.getTaskById(taskId)
        if (task == null) {
            BringgLog.error(
                this.logTag,
                "ignoring new waypoint event - no task with id [$taskId] was not found locally"
            )
            return
        }
        // A repeated notice for a waypoint the local task already has triggers no fetch and no
        // second callback.
        if (task.getWayPointById(waypointId) != null) {
            BringgLog.warn(
                this.logTag,
                "ignoring new waypoint event - waypoint with id [$waypointId] already exist"
            )
            return
        }
        logMessage = "fetching task id=$taskId to add new waypoint with id=$waypointId"
        BringgLog.info(this.logTag, logMessage)
        // The fetch is asynchronous, and the callbacks below run later.
        this.taskFetcherProvider.taskFetcher.fetchTask(taskId, object : FetchTaskCallback {
            // A failure is only logged, so neither listeners nor waypointAdded observers hear of
            // it.
            override fun onFetchTaskFailure(errorCode: Int) {
                val errorMessage = "failed to add way point with id $waypointId to taskId=$taskId, errorCode=$errorCode"
                BringgLog.error(logTag, errorMessage)
            }

            // The lookup uses the fetched task, because the local copy was just shown not to
            // contain this waypoint.
            override fun onFetchTaskSuccess(fetchedTask: Task) {
                val wayPoint = fetchedTask.getWayPointById(waypointId)
                if (wayPoint == null) {
                    BringgLog.error(
                        logTag,
                        "fetched task doesn't contain added waypoint with id [$waypointId], task=$fetchedTask"
                    )
                    return
                }
                taskEventsCallback.onWaypointAdded(fetchedTask, wayPoint)
                waypointAddedSource.postValue(Pair(fetchedTask, wayPoint))
            }
        })
    }

    /**
     * Events from other users are dropped, as are events without a task or waypoint id.
     */
    override fun onWayPointUpdated(args: JSONObject) {
        val wayPointUpdatedDataFromEvent = WayPointUpdatedDataFromEvent(args)
        val updateByUserId = wayPointUpdatedDataFromEvent.userId
        val taskId = wayPointUpdatedDataFromEvent.taskId
        val wayPointId = wayPointUpdatedDataFromEvent.wayPointId
        var logMessage: String
        // Only updates without a user or from the current user are handled
        if (!(
                updateByUserId == 0L ||
                updateByUserId == userProvider.getUserId()
            )
        ) {
            // This return and the one below are silent, while every later check logs before it
            // returns.
            return
        }
        if (taskId == 0L || wayPointId == 0L) {
            return
        }
        val task = taskProvider.getTaskById(taskId)
        if (task == null) {
            logMessage = "got waypoint update for non-existing taskId=$taskId, waypointId=$wayPointId, data=$wayPointUpdatedDataFromEvent"
            BringgLog.error(this.logTag, logMessage)
            return
        }
        // If the configuration no longer allows this task, listeners are told to remove it, and
        // the update is discarded.
        if (!configProvider.getConfiguration().isAllowed(task)) {
            taskEventsCallback.onTasksRemoved(listOf(taskId))
            logMessage = "got waypoint update for task with invalid status task=" +
                    task +
                    ", taskId=" +
                    taskId +
                    ", waypointId=" +
                    wayPointId +
                    ", data=" +
                    wayPointUpdatedDataFromEvent
            BringgLog.error(this.logTag, logMessage)
            return
        }
        val waypoint = task.getWayPointById(wayPointId)
        if (waypoint == null) {
            logMessage = "got waypoint update for non-existing waypoint task=" +
                    task +
                    ", taskId=" +
                    taskId +
                    ", waypointId=" +
                    wayPointId +
                    ", data=" +
                    wayPointUpdatedDataFromEvent
            BringgLog.error(this.logTag, logMessage)
            return
        }
        // updateFromEvent changes the waypoint held inside the local task. When it returns false,
        // no log is written and no callback is made.
        if (waypoint.updateFromEvent(wayPointUpdatedDataFromEvent)) {
            logMessage = "got waypoint update for waypointId=" +
                    wayPointId +
                    ", task=" +
                    task +
                    ", data=" +
                    wayPointUpdatedDataFromEvent
            BringgLog.info(this.logTag, logMessage)
            taskEventsCallback.onWaypointUpdate(task, waypoint)
        }
    }

    /**
     * Records that a waypoint was viewed by adding a shared location for it. Both ids must be
     * non-zero, and the task and waypoint must exist locally.
     */
    override fun onWayPointViewed(taskId: Long, waypointId: Long) {
        var logMessage: String
        if (waypointId == 0L || taskId == 0L) {
            logMessage = "got waypoint viewed event with invalid task or waypoint id, taskId=$taskId, waypointId=$waypointId"
            BringgLog.error(this.logTag, logMessage)
            return
        }
        val task = taskProvider.getTaskById(taskId)
        if (task == null) {
            logMessage = "failed to add shared location - task not found for taskId=$taskId"
            BringgLog.error(this.logTag, logMessage)
            return
        }
        val waypoint = task.getWayPointById(waypointId)
        if (waypoint == null) {
            logMessage = "failed to add shared location - waypoint not found for waypointId=" + waypointId + ", task=" + task
            BringgLog.error(this.logTag, logMessage)
            return
        }
        // The entry is handed to asyncDBAccessor and added to the task's in-memory list before
        // listeners run, so onWaypointViewed sees the task already holding it.
        val sharedLocation = SharedLocation(taskId, waypointId, 1)
        asyncDBAccessor.addTaskSharedLocation(sharedLocation)
        task.getSharedLocations().add(sharedLocation)
        taskEventsCallback.onWaypointViewed(task, waypoint)
    }

    /**
     * Builds the waypoint from the payload instead of refetching. The payload needs task_id and
     * id, and the parsed waypoint needs a customer id. Any of these left at 0 logs and ends the
     * call.
     */
    override fun onWaypointAdded(args: JSONObject) {
        // optLong returns the fallback 0 when a key is absent or not numeric, so 0 serves as the
        // missing marker.
        val taskId = args.optLong("task_id", 0)
        val waypointId = args.optLong("id", 0)
        var logMessage: String
        if (taskId == 0L) {
            logMessage = "ignoring new waypoint event - no taskId was found, payload=$args"
            BringgLog.error(this.logTag, logMessage)
            return
        }
        if (waypointId == 0L) {
            logMessage = "ignoring new waypoint event - no waypointId was found, payload=$args"
            BringgLog.error(this.logTag, logMessage)
            return
        }
        // If Waypoint(args) throws JSONException, the catch below reports it as non-fatal, and
        // nothing is emitted.
        try {
            val waypoint = Waypoint(args)
            if (waypoint.getCustomerId() == 0L) {
                logMessage = "ignoring new waypoint event - no customer id was found, payload=$args"
                BringgLog.error(this.logTag, logMessage)
                return
            }
            val task = taskProvider.getTaskById(waypoint.getTaskId())
            if (task == null) {
                logMessage = "ignoring new waypoint event - no task was found locally, payload=$args"
                BringgLog.error(this.logTag, logMessage)
                return
            }
            if (task.getWayPointById(waypointId) != null) {
                logMessage = "ignoring new waypoint event - waypoint with id [$waypointId] already exist"
                BringgLog.warn(this.logTag, logMessage)
                return
            }
            // Same order as the fetch path: listeners first, then the LiveData post.
            taskEventsCallback.onWaypointAdded(task, waypoint)
            waypointAddedSource.postValue(Pair(task, waypoint))
        } catch (e: JSONException) {
            BringgLog.nonFatal(this.logTag, "error parsing new waypoint event, payload=$args", e)
        }
    }
}
