/*
 * Applies realtime socket events about tasks and notes to the local task state, and reports each
 * outcome through RemoteTaskEventsCallback. Events that add a task are checked and turned into
 * Task objects by addTaskFromSocket and then passed to onTaskAdded. Note events fetch the note on
 * the network executor and save it through the note actions. Task update events first save their
 * extras to disk, then remove the task, refetch it, or merge the payload into the local Task
 * through updateTaskIfItWasChanged. Remote starts and check-ins go back through the task and
 * waypoint actions from TaskEventHandlerProviders with ActionType.REMOTE. The only state the
 * handler holds is the set of note ids being fetched.
 */
package evlaria.connection.realtime.api

import evlaria.connection.http.api.ApiManager
import evlaria.content.ResultCallback
import evlaria.content.inventory.InventoryUpdateExecutor
import evlaria.content.tasks.TaskRemovedEventHandler
import evlaria.customer.FetchTaskCallback
import evlaria.driver.model.result.NoteResult
import evlaria.driver.model.result.TaskStartResult
import evlaria.location.geofence.TaskGeofenceGenerator
import evlaria.logging.BringgLog
import evlaria.logging.LogTag
import evlaria.models.InventoryItem
import evlaria.models.NoteData
import evlaria.models.Scan
import evlaria.models.Task.Status
import evlaria.models.tasks.Task
import evlaria.models.tasks.UpdateTaskListener
import evlaria.models.tasks.Waypoint
import evlaria.notifications.RemoteTaskEventsCallback
import evlaria.providers.ConfigProvider
import evlaria.providers.GeofenceRegistrationProvider
import evlaria.providers.LocalUserProvider
import evlaria.providers.ShiftStateProvider
import evlaria.providers.TaskFetcherProvider
import evlaria.providers.TaskProvider
import evlaria.storage.content.SdkDbStorage
import evlaria.tasks.ArriveWaypointResult
import evlaria.util.ActionType
import evlaria.util.Executors
import evlaria.util.annotations.Mockable
import org.json.JSONObject
import java.util.Locale

/**
 * Handles every RemoteTaskEventHandler event by reading local tasks from taskProvider, calling the
 * fetcher, API, storage and action providers, and reporting changes through taskEventsCallback.
 */
@Mockable
internal open class TaskEventHandler(
    private val configProvider: ConfigProvider,
    private val taskProvider: TaskProvider,
    private val shiftStateProvider: ShiftStateProvider,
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

    // Ids of notes already being fetched from server
    private val fetchingNoteIds = hashSetOf<Long>()

    /**
     * Falls back to -1 when no user is logged in, so user_id comparisons in onNewTask and
     * onTaskUpdated then fail for any real user id.
     */
    private val currentUserId: Long
        get() = localUserProvider.currentUser?.id ?: -1L

    /**
     * Drops payloads with status done, and payloads where id, customer_id or status is missing (id
     * and customer_id default to 0, status to -1). A valid payload is added only when there is no
     * local task with that id or the local one is free or canceled. For example, id 5 with a free
     * local task replaces it without the new flag, while id 6 with no local copy is added and
     * marked new.
     */
    private fun addTaskFromSocket(taskPayload: JSONObject, isBroadcast: Boolean) {
        val taskId: Long = taskPayload.optLong("id", 0)
        val customerId: Long = taskPayload.optLong("customer_id")
        val status: Int = taskPayload.optInt("status", -1)

        if (status == Status.STATUS_DONE) {
            BringgLog.warn(TAG, "got socket event for add task with status done. taskPayload=$taskPayload")
            return
        }

        if (customerId == 0L || status == -1 || taskId == 0L) {
            BringgLog.warn(TAG, "got socket event for add task with invalid task. taskPayload=$taskPayload")
            return
        }
        val existingTask = taskProvider.getTaskById(taskId)
        if (existingTask == null || existingTask.isFree || existingTask.isCanceled) {
            // The flag is written into the payload before Task is built from it, so the task
            // created from this payload carries it.
            taskPayload.put("is_broadcast", isBroadcast)
            val task = Task(taskId, taskPayload).apply {
                if (existingTask == null) setIsNew(true)
            }
            onTaskAdded(task)
        } else {
            BringgLog.warn(
                TAG,
                "got socket event for add task, task already exist locally \n" +
                        "incomingTask=" + taskPayload +
                        "\nexistingTask=" + existingTask
            )
        }
    }

    /**
     * Registers geofences for the task's future waypoints only in route mode, for an accepted
     * task, while the user is on shift. If the generator allows no more future geofences, it calls
     * addFutureGeofences(false) instead. The callback is notified in every case.
     */
    private fun onTaskAdded(task: Task) {
        BringgLog.info(TAG, "onTaskAdded() called with: task_id = [${task.id}]")
        val config = configProvider.getConfiguration()
        if (config.isRouteMode && task.isAccepted && shiftStateProvider.isOnShift()) {
            if (taskGeofenceGenerator.allowMoreFutureGeofences()) {
                val geofences = taskGeofenceGenerator.getGeofenceForFutureWayPoints(task)
                geofenceRegistrationProvider.addGeofences(geofences)
            } else {
                provider.addFutureGeofences(false)
            }
        }

        taskEventsCallback.onTaskAdded(task)
    }

    override fun onNewBroadcastedTask(task: JSONObject) {
        addTaskFromSocket(task, true)
    }

    /**
     * A valid task_id whose task exists locally is required. A missing note id refetches the whole
     * task. A JSON null note also refetches the task. Otherwise the note is downloaded by id,
     * saved, and reported.
     */
    override fun onNewNote(args: JSONObject) {
        val taskId: Long = args.optLong("task_id", -1)
        if (taskId <= 0) {
            BringgLog.error(TAG, "ignored new note event - invalid data, args=$args")
            return
        }
        val task = taskProvider.getTaskById(taskId)
        if (task == null) {
            BringgLog.error(TAG, "ignored new note event - task doesn't exist locally, args=$args")
            return
        }

        val noteId = args.optLong("id", -1)
        if (noteId <= 0) {
            // No note id in the event - fetch the whole task from api
            taskFetcherProvider.taskFetcher.fetchTask(taskId)
            return
        }

        // HashSet.add returns false when the id is already present, so a second event for the same
        // note is dropped while the first is still in the set.
        if (!fetchingNoteIds.add(noteId)) {
            BringgLog.warn(TAG, "ignored new note event - note already being fetched, args=$args")
            return
        }
        val noteContent = args.optString("note")
        // optString turns a JSON null value into its text form, so this comparison catches a note
        // field sent as null.
        if (noteContent == JSONObject.NULL.toString()) {
            // Invalid note content in the event - fetch the whole task from api
            BringgLog.warn(TAG, "invalid new note event data, fetching task from server - args=$args")
            taskFetcherProvider.taskFetcher.fetchTask(taskId)
            return
        }
        // getNote is called directly and its return value is used right away, so the request runs
        // on the network executor and not on the caller's thread.
        executors.network().execute {
            val jsonNote = apiManager.getNote(taskId, noteId)
            if (jsonNote == null) {
                BringgLog.error(TAG, "parseNoteDataResponse: jsonNote is null. args=$args")
                return@execute
            }
            val noteData = NoteData(jsonNote, currentUserId)
            provider.noteActions().saveNote(
                noteData, taskId,
                object: ResultCallback<NoteResult> {
                    override fun onResult(result: NoteResult) {
                        BringgLog.info(TAG, "save note from server result=$result, note=$noteData")
                    }
                }
            )
            // Runs right after saveNote is called, without waiting for its ResultCallback, and
            // uses the task read before the fetch.
            taskEventsCallback.onNewTaskNote(task, noteData)
        }
    }

    /**
     * Only tasks assigned to the current user are added here. Broadcast and grab events skip this
     * user check.
     */
    override fun onNewTask(task: JSONObject) {
        val taskUserId: Long = task.optLong("user_id")
        if (taskUserId != currentUserId) return
        addTaskFromSocket(task, false)
    }

    override fun onNewTaskToGrab(task: JSONObject) {
        addTaskFromSocket(task, false)
    }

    override fun onRefreshTaskRequest(taskId: Long) {
        taskFetcherProvider.taskFetcher.fetchTask(taskId)
    }

    override fun onTaskUpdated(updatedTask: JSONObject) {
        val id: Long = updatedTask.optLong("id")
        if (id == 0L) {
            BringgLog.debug(TAG, "task update ignored - update doesn't contain id, updatedTask=$updatedTask")
            return
        }

        // The extras are saved on the disk executor for every event that has an id, even when the
        // branches below later remove or ignore the task.
        executors.disk().execute {
            sdkDbStorage.updateExtras(id, updatedTask)
        }
        val updateStatus = updatedTask.optInt("status", -1)
        // A done or canceled status removes the task only if a local copy exists. The removal
        // handler runs only when the local status differs from the event status, so a task already
        // closed locally is just reported as removed.
        if (updateStatus == Status.STATUS_DONE || updateStatus == Status.STATUS_CANCELED) {
            val localTask = taskProvider.getTaskById(id)
            if (localTask != null) {
                BringgLog.info(TAG, "task update - removing task after status update from realtime, status=$updateStatus, localTask=$localTask")
                if (localTask.status != updateStatus) {
                    taskRemovedEventHandler.onTaskRemovedEvent(id)
                }
                taskEventsCallback.onTasksRemoved(listOf(id))
            }
        } else {
            // Task belongs to another user - remove it locally
            val currentUser = currentUserId
            // Defaulting to 0 means a payload without user_id is never treated as a task that
            // moved to another user.
            val taskUserId: Long = updatedTask.optLong("user_id", 0)
            if (taskUserId != 0L && currentUser != taskUserId) {
                BringgLog.info(TAG, "task update - task status=$updateStatus, removing taskId=$id")
                taskEventsCallback.onTasksRemoved(listOf(id))
            } else if (!Task.isGroupLeaderIdEmpty(updatedTask)) {
                // Task became part of a group - remove it locally
                BringgLog.info(TAG, "task update - task became part of a group, removing taskId=$id")
                taskEventsCallback.onTasksRemoved(listOf(id))
            } else {
                updateTaskIfItWasChanged(updatedTask, id, updateStatus)
            }
        }
    }

    override fun onTasksReadyToExecute() {
        taskFetcherProvider.taskFetcher.getOpenTasks()
    }

    /**
     * Chooses one of four paths. A missing or rejected local task is only logged. A real status
     * change removes or refetches the task. A task without waypoints is fully fetched and
     * re-added. Otherwise the payload is merged into the local Task, unless it would move the task
     * back to a waypoint that is already done.
     */
    fun updateTaskIfItWasChanged(updatedTask: JSONObject, id: Long, updateStatus: Int) {
        val task: Task? = taskProvider.getTaskById(id)
        var activeWpId = updatedTask.optLong("active_way_point_id")

        // A missing active_way_point_id falls back to the local current waypoint, or 0 when there
        // is no local task.
        if (activeWpId == 0L) {
            BringgLog.error(TAG, "got realtime event with missing active_way_point_id")
            activeWpId = task?.currentWayPointId ?: 0L
        }

        // Accepted, assigned and a missing status (-1) never count as a status change here; those
        // updates go to the merge path below. For example, a local started task that receives
        // canceled counts as changed, but one that receives accepted does not.
        val isStatusChanged = task != null && (
                updateStatus != Status.STATUS_ACCEPTED
                && updateStatus != Status.STATUS_ASSIGNED
                && updateStatus != -1
                && updateStatus != task.status
        )
        if (task == null || task.isRejected) {
            BringgLog.warn(TAG, "update task: no longer exist. id: $id")
        } else if (isStatusChanged) {
            val message = "update task: task status changed," +
                    " updated task json=" + updatedTask +
                    ", local task=" + task
            BringgLog.nonFatal(TAG, message, Throwable(message))

            // Done, canceled and rejected tasks are removed directly instead of refetched.
            if (updateStatus == Status.STATUS_DONE
                || updateStatus == Status.STATUS_CANCELED
                || updateStatus == Status.STATUS_REJECTED) {
                taskEventsCallback.onTasksRemoved(listOf(id))
                return
            }

            taskFetcherProvider.taskFetcher.fetchTask(id)
        } else if (task.wayPoints.isEmpty()) {
            taskFetcherProvider.taskFetcher.fetchTask(
                id, object : FetchTaskCallback {
                    override fun onFetchTaskFailure(errorCode: Int) {
                        BringgLog.error(TAG, "update task: failed to fetch task, id=$id")
                    }

                    override fun onFetchTaskSuccess(task: Task) {
                        onTaskAdded(task)
                    }
                }
            )
        } else {
            if (task.areAllWayPointsDone()) {
                BringgLog.error(TAG, "update task: all waypoints are done, taskId=$id")
                return
            }
            val updatedTaskWp = task.getWayPointById(activeWpId)
            // Waypoint order is taken from numeric id. For example, with current waypoint 30 and
            // an event whose active waypoint is 20 and already done, the update is ignored except
            // for run_id.
            if (updatedTaskWp != null && updatedTaskWp.id < task.currentWayPointId && updatedTaskWp.isDone) {
                // The event would move the task back to an already done waypoint - ignore it
                val errMsg: String = String.format(
                    Locale.US,
                    "updateTaskIfItWasChanged(): ignoring task update event. event will revert task %d from active wp %d back to %d",
                    id, task.currentWayPointId, activeWpId
                )
                BringgLog.error(TAG, "update task: message:$errMsg")
                BringgLog.nonFatal(Throwable(errMsg))

                // Still keep the run_id of the event
                val newRunId: Long = updatedTask.optLong("run_id", 0)
                if (newRunId != task.runId) {
                    task.setRunId(newRunId)
                    taskEventsCallback.onTaskUpdated(task)
                }
            } else {
                // Status and current waypoint are saved before the merge so onTaskChanged can
                // detect whether the merge moved them.
                val oldTaskStatus = task.status
                val oldCurrentWp = task.currentWayPoint
                val conf = configProvider.getConfiguration()
                task.updateTaskIfItWasChanged(
                    updatedTask,
                    updateStatus,
                    conf.featureFlags.copyRejectedInventoryOnTaskUpdate(),
                    object: UpdateTaskListener {
                        override fun onTaskStatusChanged(newStatus: Int) {
                            when (newStatus) {
                                // Started is replayed through the local task start action and
                                // checked-in through the waypoint arrival action, both called with
                                // type REMOTE. Any other status is just assigned and reported.
                                Status.STATUS_STARTED -> {
                                    BringgLog.info(LogTag.TASK_START, "task was remotely started from task update event")
                                    // The start is replayed through the local start action with
                                    // type REMOTE, so it goes through the normal start handling
                                    // and not a direct status assignment.
                                    provider.getTaskActions().startTask(
                                        task.id, ActionType.REMOTE,
                                        object : ResultCallback<TaskStartResult> {
                                            override fun onResult(result: TaskStartResult) {
                                                BringgLog.info(
                                                    LogTag.TASK_START,
                                                    ("task was remotely started from task update event"
                                                            + ", local start result=" + result)
                                                )
                                            }
                                        })
                                }
                                Status.STATUS_CHECKED_IN -> {
                                    BringgLog.info(LogTag.TASK_ARRIVE, "task was remotely checked-in from task update event")
                                    provider.getWayPointActions().arriveToWayPoint(
                                        task.id, activeWpId, ActionType.REMOTE, null,
                                        object : ResultCallback<ArriveWaypointResult> {
                                            override fun onResult(result: ArriveWaypointResult) {
                                                BringgLog.info(
                                                    LogTag.TASK_ARRIVE, (
                                                            "task was remotely checked-in from task update event" +
                                                                    ", local check-in result=$result")
                                                )
                                            }
                                        })
                                }
                                else -> {
                                    BringgLog.warn(TAG, "got task was status update event, new status=$newStatus")
                                    // The status is set on the local object before the callback,
                                    // so listeners see the new value.
                                    task.status = newStatus
                                    taskEventsCallback.onTaskUpdated(task)
                                }
                            }
                        }

                        override fun onTaskChanged(
                            changed: Boolean,
                            waypointChangeEvents: List<Waypoint>,
                            updatedItems: Map<InventoryItem, InventoryItem>?,
                            attachedScans: Map<InventoryItem, Scan>?
                        ) {
                            // A moved status or current waypoint is only reported as a non-fatal
                            // error. Processing continues, and inventory and waypoint changes are
                            // still applied if changed is true.
                            if (task.status != oldTaskStatus || task.currentWayPointId != oldCurrentWp?.id) {
                                val errMsg = ("update task: task status changed,"
                                        + " localStatus=" + oldTaskStatus + ", updatedStatus=" + updateStatus
                                        + ", localCurrentWpId=" + oldCurrentWp?.id
                                        + ", updatedWpId=" + task.currentWayPointId + "\n"
                                        + "localWp(" + activeWpId + ")=" + task.getWayPointById(activeWpId) + "\n"
                                        + "localCurrentWp=" + oldCurrentWp + "\n"
                                        + "updated task json=" + updatedTask.toString(4) + ",\n"
                                        + "local task=" + task)
                                BringgLog.nonFatal(TAG, errMsg, Throwable(errMsg))
                            }
                            if (!changed) return

                            BringgLog.info(
                                TAG, "onTaskChanged(): status: " + updateStatus + ", task_id:" + id +
                                        ", changedItems=" + updatedItems
                            )

                            if (updatedItems != null) {
                                // Changed inventory items are applied in one batch, together with
                                // any scans attached to them, which may be null.
                                inventoryUpdateExecutor.batchUpdate(task, updatedItems, attachedScans)
                            }

                            // When waypoints changed, each one is reported with onWaypointUpdate
                            // and no separate onTaskUpdated call is made. The whole-task update
                            // fires only when no waypoint events came back.
                            if (waypointChangeEvents.isNotEmpty()) {
                                for (changedWaypoint: Waypoint in waypointChangeEvents) {
                                    BringgLog.info(TAG, "waypoint changed from realtime event, updated waypoint=$changedWaypoint")
                                    taskEventsCallback.onWaypointUpdate(task, changedWaypoint)
                                }
                            } else {
                                taskEventsCallback.onTaskUpdated(task)
                            }
                        }
                    }
                )
            }
        }
    }

    companion object {
        const val TAG = "TaskEventHandler"
    }
}
