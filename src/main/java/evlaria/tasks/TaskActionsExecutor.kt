/*
 * Carries out the driver's task actions: accepting, rejecting, postponing, cancelling, starting
 * and finishing tasks, creating and ungrouping group tasks, and updating extras, pricing and
 * priorities. Most actions look the task up in TaskProvider and change the local Task model. They
 * then update the in-memory store through TaskMemoryUpdater, the database through AsyncDBAccessor
 * and the server through TasksApi, each in an order the method fixes. Calls that wait on a server
 * answer run on the network executor. Their results come back either on the main-thread executor
 * or by posting to a LiveData that the method has already returned. Many actions stop early unless
 * ShiftStateProvider reports the user on shift.
 */
package evlaria.tasks

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import evlaria.BringgTaskStateListener
import evlaria.SDKExecutors
import evlaria.TaskActions
import evlaria.connection.TaskResponseParser
import evlaria.connection.http.api.TasksApi
import evlaria.connection.http.callbacks.ResponseCallback
import evlaria.content.ResultCallback
import evlaria.content.infrastracture.AsyncDBAccessor
import evlaria.content.polling.TaskFetcher
import evlaria.content.tasks.TaskMemoryUpdater
import evlaria.controllers.TaskActionsProvider
import evlaria.customer.FetchTaskCallback
import evlaria.driver.model.result.CreateGroupTaskResult
import evlaria.driver.model.result.ExtrasUpdateResult
import evlaria.driver.model.result.MassFinishTasksResult
import evlaria.driver.model.result.TaskStartResult
import evlaria.driver.model.result.UnGroupTaskResult
import evlaria.location.geofence.TaskGeofenceGenerator
import evlaria.logging.BringgLog
import evlaria.logging.LogTag
import evlaria.logging.debug.RoamingLogger
import evlaria.models.Cluster
import evlaria.models.Task.Status
import evlaria.models.TaskPriorityData
import evlaria.models.Waypoint
import evlaria.models.configuration.TaskActionItem
import evlaria.models.tasks.Task
import evlaria.providers.ConfigProvider
import evlaria.providers.GeofenceRegistrationProvider
import evlaria.providers.LocalUserProvider
import evlaria.providers.ShiftStateProvider
import evlaria.providers.TaskProvider
import evlaria.util.ActionType
import evlaria.util.ext.nonEmpty
import evlaria.util.ext.putIfAbsentCompat

import taskcreation.CreateTaskCreatedRunnable
import taskcreation.CreateTaskErrorRunnable
import taskcreation.CreateTaskInvalidIdRunnable
import taskcreation.CreateTaskInvalidRunnable
import taskcreation.CreateTaskNullResponseRunnable
import taskcreation.CreateTaskValidRunnable

import java.math.BigDecimal
import java.math.RoundingMode
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.LinkedHashSet
import java.util.LinkedList

import org.json.JSONObject

/**
 * Implements TaskActions from injected providers, storage, API and executors. The only state it
 * creates itself is the ClusterStatusUpdater and the log tag, so every call works against the
 * shared task store and providers.
 */
internal class TaskActionsExecutor(

        private val configProvider: ConfigProvider,
        private val shiftStateProvider: ShiftStateProvider,
        private val taskProvider: TaskProvider,
        private val localUserProvider: LocalUserProvider,
        private val taskActionsProvider: TaskActionsProvider,
        private val taskMemoryUpdater: TaskMemoryUpdater,
        private val taskMemoryStorage: TaskMemoryStorage,
        private val api: TasksApi,
        private val taskFetcher: TaskFetcher,
        private val asyncDBAccessor: AsyncDBAccessor,
        private val taskStateListener: BringgTaskStateListener,
        private val geofenceGenerator: TaskGeofenceGenerator,
        private val geofenceProvider: GeofenceRegistrationProvider,
        private val sdkExecutors: SDKExecutors) : TaskActions {

    /**
     * Built here rather than injected. massStart is the only place it is used.
     */
    private val clusterStatusUpdater: ClusterStatusUpdater = ClusterStatusUpdater()
    private val logTag = "TaskActionsExecutor"
    /**
     * Sends the accept request from the network executor and reports to the callback on the
     * main-thread executor. For a future task, success only reports done and the local store is
     * left untouched. For a normal task, the task must still be found locally so that acceptTask
     * can update the model, DB, geofences and memory.
     */
    override fun accept(taskId: Long, isFutureTask: Boolean, callback: TaskActionCallback) {
        BringgLog.info(LogTag.TASK_ACCEPT, "calling accept task api for taskId [$taskId], futureTask=$isFutureTask")
        sdkExecutors.network().execute {
            api.accept(taskId, object : ResponseCallback {
                override fun onError(statusCode: Int, responseCode: Int, message: String) {
                    BringgLog.error("task_accept", "accept task request returned error, status=$statusCode, rc=$responseCode, message=$message")
                    // A responseCode of 0 or -1 leaves the local task in place. Any other server
                    // code drops the task from memory and notifies the listener before the failure
                    // is reported.
                    if (responseCode != 0 && responseCode != -1) {
                        removeTaskLocally(taskId)
                    }
                    sdkExecutors.mainThread().execute {
                        callback.onActionFailed(responseCode)
                    }
                }

                override fun onSuccess(response: JSONObject) {
                    if (isFutureTask) {
                        BringgLog.info(LogTag.TASK_ACCEPT, "accepted future task $taskId")
                        sdkExecutors.mainThread().execute {
                            callback.onActionDone()
                        }
                    } else {
                        val task = taskProvider.getTaskById(taskId)
                        if (task == null) {
                            BringgLog.info(LogTag.TASK_ACCEPT, "task $taskId can't be accepted, local task not found when getting task accepted response, provider=$taskProvider")
                            sdkExecutors.mainThread().execute {
                                // Reported as failure code 1 even though the server accepted the
                                // task, because there is no local model to mark as accepted.
                                callback.onActionFailed(1)
                            }
                            return
                        }
                        BringgLog.info(LogTag.TASK_ACCEPT, "task $taskId successfully accepted")
                        acceptTasks(listOf(task))
                        sdkExecutors.mainThread().execute {
                            callback.onActionDone()
                        }
                    }
                }
            })
        }
    }

    /**
     * Runs on the caller's thread, not the network executor. Ids with no local task are dropped
     * silently, and tasks already accepted are skipped. For example, with ids [1, 2, 3] where 2 is
     * missing and 3 is already accepted, only task 1 is accepted locally and sent to massAccept.
     */
    override fun accept(taskIds: Collection<Long>) {
        BringgLog.info(LogTag.TASK_ACCEPT, "mass accepting tasks = [$taskIds]")
        val tasks = taskIds.mapNotNull { taskProvider.getTaskById(it) }

        val nonAcceptedTasks = tasks.filter { !it.isAccepted }
        if (nonAcceptedTasks.isEmpty()) {
            BringgLog.error(LogTag.TASK_ACCEPT, "all tasks are already accepted. ignoring request")
            return
        }

        // Local state is updated before the server call, which has no callback here, so a server
        // failure does not roll the tasks back.
        acceptTasks(nonAcceptedTasks)
        api.massAccept(nonAcceptedTasks.map { it.id })
    }

    /**
     * Checks run in this order: on shift, task found, single-task cluster redirect, then the
     * asynchronous lookup of the reason id and mandatory actions. Each failure reports a
     * TaskCancelResult error and stops. On success the three-argument cancelTask runs and an empty
     * TaskCancelResult is reported without waiting for the server.
     */
    override fun cancelTask(taskId: Long, cancellationReason: String, customReason: String?, callback: ResultCallback<TaskCancelResult>) {
        if (!shiftStateProvider.isOnShift()) {
            callback.onResult(TaskCancelResult(TaskCancelResult.Error.NOT_ONLINE))
            return
        }

        val task = taskProvider.getTaskById(taskId)
        if (task == null) {
            BringgLog.error(logTag, "cancelTask() failed, task is null: taskId = [$taskId]")
            callback.onResult(TaskCancelResult(TaskCancelResult.Error.TASK_NOT_FOUND))
            return
        }

        // a cluster holding a single task is cancelled through that task
        val clusterArea = task.clusterArea
        if (clusterArea != null && clusterArea.taskIds.size == 1) {
            cancelTask(clusterArea.taskIds[0], cancellationReason, customReason, callback)
            return
        }

        taskActionsProvider.getMandatoryActionsAndReasonIdForCancelTask(
                localUserProvider.currentUser,
                task,
                cancellationReason,
                configProvider.configuration,
                object : ResultCallback<Pair<Int, Collection<TaskActionItem>>> {
                    override fun onResult(result: Pair<Int, Collection<TaskActionItem>>) {
                        val (reasonId, mandatoryActions) = result

                        // A negative reasonId means the reason text did not resolve to a known id.
                        // That is accepted only when a non-empty custom reason is given instead.
                        if (reasonId < 0 && customReason.isNullOrEmpty()) {
                            BringgLog.error(logTag, "cancelTask() failed, invalid arguments: cancellationReason = [" +
                                    "$cancellationReason], reasonId = [$reasonId], customReason = [$customReason]")
                            callback.onResult(TaskCancelResult(TaskCancelResult.Error.INVALID_ARGUMENTS))
                            return
                        }

                        if (mandatoryActions.isNotEmpty()) {
                            // The caller gets the list of actions that must be done first, and
                            // nothing is cancelled.
                            callback.onResult(TaskCancelResult(TaskCancelResult.Error.ACTIONS_REQUIRED, mandatoryActions))
                            return
                        }

                        cancelTask(taskId, reasonId.toLong(), customReason)
                        callback.onResult(TaskCancelResult())
                    }
                }
        )
    }

    /**
     * Each incoming waypoint is matched to its local task and to that task's own waypoint object.
     * Entries whose task or waypoint is not found locally are skipped, and the resulting map
     * drives a synchronous reason and mandatory-action lookup. There is no on-shift check at this
     * level. The per-task cancelTask below does its own.
     */
    override fun cancelTasks(waypoints: Collection<Waypoint>, cancellationReason: String, customReason: String?, callback: ResultCallback<TaskCancelResult>) {
        // Keyed by the task's own Waypoint model (evlaria.models.tasks), not the
        // evlaria.models.Waypoint passed in, which only supplies the task and waypoint ids.
        val tasksWaypoints = hashMapOf<evlaria.models.tasks.Waypoint, Task>()
        waypoints.forEach {
            val task = taskProvider.getTaskById(it.taskId) ?: return@forEach
            val waypoint = task.getWayPointById(it.id) ?: return@forEach
            tasksWaypoints[waypoint] = task
        }

        val (reasonId, mandatoryActions) = taskActionsProvider.getMandatoryActionsAndReasonIdForCancelTask(
                localUserProvider.currentUser,
                tasksWaypoints,
                cancellationReason,
                configProvider.configuration)

        if (reasonId < 0 && customReason.isNullOrEmpty()) {
            BringgLog.error(logTag, "cancelTask() failed, invalid arguments: cancellationReason = [" +
                    "$cancellationReason], reasonId = [$reasonId], customReason = [$customReason]")
            callback.onResult(TaskCancelResult(TaskCancelResult.Error.INVALID_ARGUMENTS))
            return
        }

        if (mandatoryActions.isNotEmpty()) {
            callback.onResult(TaskCancelResult(TaskCancelResult.Error.ACTIONS_REQUIRED, mandatoryActions))
            return
        }

        // Several waypoints can map to one task. For example, waypoints 11 and 12 of task 7 give
        // two map entries but a single cancelTask(7, ...).
        tasksWaypoints.values.distinctBy { it.id }.forEach {
            cancelTask(it.id, reasonId.toLong(), customReason)
        }

        callback.onResult(TaskCancelResult())
    }

    /**
     * Does nothing and reports nothing when off shift or when the task is unknown. A clustered
     * task is not cancelled itself. Instead each task id in its cluster area goes back through
     * this method.
     */
    override fun cancelTask(taskId: Long, cancellationReasonId: Long, customReason: String?) {
        if (!shiftStateProvider.isOnShift()) {
            BringgLog.error("cancelTask taskId=$taskId", "user not on shift")
            return
        }

        val cancelledTask = taskProvider.getTaskById(taskId)

        if (cancelledTask == null) {
            BringgLog.error(logTag, "failed to cancel task, task is null: " +
                    "taskId=$taskId, reasonId=$cancellationReasonId, reasonText=$customReason")
            return
        }

        if (cancelledTask.clusterArea != null) {
            val clusteredTaskIds = cancelledTask.clusterArea!!.taskIds
            clusteredTaskIds.forEach { cancelTask(it, cancellationReasonId, customReason) }
        } else {
            BringgLog.info(LogTag.TASK_CANCEL,
                    "task canceled, taskId=$taskId, reasonId=$cancellationReasonId, reasonText=$customReason")
            // The model is marked cancelled and removed from memory and listeners before the
            // server is told. api.cancel takes no callback, so a server failure does not restore
            // the task.
            cancelledTask.cancel()
            removeTaskLocally(taskId)
            api.cancel(taskId, cancellationReasonId, customReason)
        }
    }

    /**
     * Off-shift or not-allowed errors are set synchronously with setValue, which LiveData only
     * allows on the main thread. Server outcomes arrive later through postValue from the network
     * callback. The returned LiveData therefore holds either an immediate error or, later, one
     * Success or Error.
     */
    override fun createGroup(request: CreateGroupTaskRequest): LiveData<CreateGroupTaskResult> {

        val resultData = MutableLiveData<CreateGroupTaskResult>()

        if (!shiftStateProvider.isOnShift()) {
            resultData.value = CreateGroupTaskResult.Error(CreateGroupTaskResult.ErrorCode.NOT_ONLINE)
            return resultData
        }

        if (!configProvider.configuration.allowToGroupTasks()) {
            resultData.value = CreateGroupTaskResult.Error(CreateGroupTaskResult.ErrorCode.USER_NOT_ALLOWED)
            return resultData
        }

        BringgLog.info(logTag, "sending group request to server $request")
        sdkExecutors.network().execute {
            api.createGroup(request, object : ResponseCallback {
                override fun onError(statusCode: Int, responseCode: Int, message: String) {
                    BringgLog.error(logTag, "failed to create group task statusCode=$statusCode, responseCode=$responseCode, message=$message")
                    // The server responseCode is mapped to an ErrorCode, and the server message is
                    // kept with it.
                    resultData.postValue(CreateGroupTaskResult.Error(CreateGroupTaskResult.ErrorCode.from(responseCode), message))
                }

                override fun onSuccess(response: JSONObject) {
                    val task = response.optJSONObject("task")
                    if (task == null) {
                        BringgLog.error(logTag, "error creating group task - got response with no task object, response=$response")
                        resultData.postValue(CreateGroupTaskResult.Error(CreateGroupTaskResult.ErrorCode.GROUPING_FAILED))
                        return
                    }

                    // A missing id reads as -1 through optLong, so both a missing id and a
                    // negative one end up as GROUPING_FAILED.
                    val taskId = task.optLong("id", -1)
                    if (taskId < 0) {
                        BringgLog.error(logTag, "error creating group task - got response with invalid task id, response=$response")
                        resultData.postValue(CreateGroupTaskResult.Error(CreateGroupTaskResult.ErrorCode.GROUPING_FAILED))
                        return
                    }

                    BringgLog.info(logTag, "group task returned valid task response, groupedTask=$task")
                    val taskTypeId = request.taskTypeId
                    // The request's task type is written into the response JSON only when the
                    // request set one and the server's task_type_id is missing or compares equal
                    // to JSONObject.NULL's text. A type the server did send is kept.
                    if (taskTypeId != null) {
                        val serverTaskTypeId = task.opt("task_type_id")
                        if (serverTaskTypeId == null || JSONObject.NULL.toString() == serverTaskTypeId) {
                            task.put("task_type_id", taskTypeId)
                        }
                    }

                    val createdTask = Task(taskId, task)

                    BringgLog.info(logTag, "removed ${request.taskIds}, created grouped task= $createdTask")
                    val taskIdsToRemove = request.taskIds
                    // The tasks that were grouped are removed from the DB and from memory here.
                    // Unlike removeTaskLocally, this path does not notify taskStateListener for
                    // them.
                    if (taskIdsToRemove != null && taskIdsToRemove.isNotEmpty()) {
                        asyncDBAccessor.removeTasks(taskIdsToRemove)
                        taskMemoryUpdater.onTasksRemoved(taskIdsToRemove)
                    }

                    // Loads the full task from the server before reporting. If that fetch fails,
                    // the task built from the create response is stored and reported instead, so a
                    // fetch failure still yields Success.
                    taskFetcher.fetchTask(taskId, object : FetchTaskCallback {
                        override fun onFetchTaskSuccess(loadedTask: Task) {
                            taskMemoryUpdater.onTaskAdded(loadedTask)
                            resultData.postValue(CreateGroupTaskResult.Success(loadedTask))
                        }

                        override fun onFetchTaskFailure(errorCode: Int) {
                            taskMemoryUpdater.onTaskAdded(createdTask)
                            resultData.postValue(CreateGroupTaskResult.Success(createdTask))
                        }
                    })
                }
            })
        }

        return resultData
    }

    /**
     * api.submitTask is called directly inside the network executor and returns the parsed
     * response, or null, which handleCreateTaskResult interprets.
     */
    override fun createTask(request: CreateTaskRequest, callback: CreateTaskCallback) {
        sdkExecutors.network().execute {
            val responseJson = api.submitTask(request)
            BringgLog.info(logTag, "server response to create task=$responseJson, request=$request")
            handleCreateTaskResult(responseJson, request.taskTypeId, callback)
        }
    }

    /**
     * Passes null as the task type, so a response without task_type_id is left as it is.
     */
    override fun createTaskFromScan(scan: String, callback: CreateTaskCallback) {
        BringgLog.info(logTag, "calling server to create task for scan:$scan")
        sdkExecutors.network().execute {
            val responseJson = api.submitTaskFromScanString(scan)
            handleCreateTaskResult(responseJson, null, callback)
        }
    }

    /**
     * Checks the response in order: null response, then a non-empty "message" as a server error,
     * then a negative or missing id. Each case posts its own runnable to the main thread and
     * stops. A valid task gets two callbacks: CreateTaskValidRunnable at once, then
     * CreateTaskCreatedRunnable after the full fetch, using either the fetched task or the one
     * parsed from the response.
     */
    private fun handleCreateTaskResult(responseJson: JSONObject?, taskTypeId: Int?, callback: CreateTaskCallback) {
        if (responseJson == null) {
            sdkExecutors.mainThread().execute(CreateTaskNullResponseRunnable(callback))
            return
        }

        // optString returns an empty string when "message" is absent, so only a present, non-empty
        // message counts as an error.
        val error = responseJson.optString("message")
        if (error.nonEmpty()) {
            sdkExecutors.mainThread().execute(CreateTaskErrorRunnable(callback, error))
            return
        }

        val taskId = responseJson.optLong("id", -1)
        if (taskId < 0) {
            BringgLog.error(logTag, "error creating group task - got response with invalid task id, taskJson=$responseJson")
            sdkExecutors.mainThread().execute(CreateTaskInvalidIdRunnable(callback))
            return
        }

        if (taskTypeId != null) {
            val serverTaskTypeId = responseJson.opt("task_type_id")
            if (serverTaskTypeId == null || JSONObject.NULL.toString() == serverTaskTypeId) {
                responseJson.put("task_type_id", taskTypeId)
            }
        }

        // The Task is built from the response JSON, including any task_type_id filled in above.
        // Its isValid decides between the valid path and the invalid one.
        val createdTask = Task(taskId, responseJson)
        if (createdTask.isValid) {
            sdkExecutors.mainThread().execute(CreateTaskValidRunnable(callback, createdTask))
            BringgLog.info(logTag, "task api call returned valid task response, task=$responseJson")
            taskFetcher.fetchTask(taskId, object : FetchTaskCallback {
                override fun onFetchTaskSuccess(loadedTask: Task) {
                    taskMemoryUpdater.onTaskAdded(loadedTask)
                    sdkExecutors.mainThread().execute(CreateTaskCreatedRunnable(callback, loadedTask))
                }

                override fun onFetchTaskFailure(errorCode: Int) {
                    taskMemoryUpdater.onTaskAdded(createdTask)
                    sdkExecutors.mainThread().execute(CreateTaskCreatedRunnable(callback, createdTask))
                }
            })
        } else {
            BringgLog.error(logTag, "task api call returned invalid task response, task=$responseJson")
            sdkExecutors.mainThread().execute(CreateTaskInvalidRunnable(callback, error))
        }
    }

    /**
     * Works on a snapshot of taskProvider.taskList taken when called. size is fixed before any
     * request is sent, and each response callback compares the combined count of both result lists
     * against it.
     */
    override fun finishStartedTasks(callback: ResultCallback<MassFinishTasksResult>) {
        val currentTaskList = taskProvider.taskList
        val list = ArrayList<Task>()

        for (task in currentTaskList) {
            // Only started or checked-in tasks are finished; every other status is left alone.
            if (task.status == Status.STATUS_STARTED
                    || task.status == Status.STATUS_CHECKED_IN) {
                list.add(task)
            }
        }
        val size = list.size
        val successfulTaskFinishedList = LinkedList<Long>()
        val failedTaskFinishedList = LinkedList<Long>()
        if (size == 0) {
            sdkExecutors.mainThread().execute {
                callback.onResult(MassFinishTasksResult(successfulTaskFinishedList, failedTaskFinishedList))
            }
            return
        }
        for (task in list) {
            val taskId = task.id
            // For example, with three started tasks answered success, error, success, the counts
            // reach 1, 2 and 3. Only the third response posts the result, with two ids in the
            // success list and one in the failed list.
            api.finish(taskId, object : ResponseCallback {
                override fun onSuccess(response: JSONObject) {
                    successfulTaskFinishedList.add(taskId)
                    // A finished task is marked complete in the DB and dropped from memory and
                    // listeners. A failed one stays in place with its current status.
                    asyncDBAccessor.completeTask(taskId)
                    removeTaskLocally(taskId)

                    // Completion is counted from both lists, so the callback fires once, after the
                    // last response. If no task has status 2 or 3, no request is sent and the
                    // callback fires at once with empty lists.
                    if (successfulTaskFinishedList.size + failedTaskFinishedList.size == size) {
                        sdkExecutors.mainThread().execute {
                            callback.onResult(MassFinishTasksResult(successfulTaskFinishedList, failedTaskFinishedList))
                        }
                    }
                }

                override fun onError(statusCode: Int, responseCode: Int, message: String?) {
                    BringgLog.error(logTag, "Failed to finish task: $taskId, code=$statusCode,"
                            + " error=$responseCode, message=$message")
                    failedTaskFinishedList.add(taskId)
                    if (successfulTaskFinishedList.size + failedTaskFinishedList.size == size) {
                        sdkExecutors.mainThread().execute {
                            callback.onResult(MassFinishTasksResult(successfulTaskFinishedList, failedTaskFinishedList))
                        }
                    }
                }
            })
        }
    }

    /**
     * Only sends a notNow request per id. No local model, DB or memory change is made here.
     */
    override fun postpone(taskIds: Collection<Long>) {
        BringgLog.info(logTag, "postponing tasks = [$taskIds]")
        for (singleTaskId in taskIds) {
            api.notNow(singleTaskId)
        }
    }

    /**
     * With exactly one id this delegates to rejectTask. With more, memory is updated in one batch
     * call. The listener then gets one onTaskRemoved per id, and a single massReject request
     * follows. For example, ids [4, 5] give one onTasksRemoved([4, 5]), two listener calls and one
     * server request.
     */
    override fun reject(taskIds: Collection<Long>) {
        when (taskIds.size) {
            0 -> BringgLog.debug(logTag, "reject called with empty task list")
            1 -> rejectTask(taskIds.first())
            else -> {
                BringgLog.info(logTag, "mass rejecting tasks = [$taskIds]")
                taskMemoryUpdater.onTasksRemoved(taskIds)

                for (rejectedTaskId in taskIds) {
                    taskStateListener.onTaskRemoved(rejectedTaskId)
                }
                api.massReject(taskIds.toList())
            }
        }
    }

    /**
     * The task is removed locally before the server request, and the request has no callback to
     * undo it.
     */
    override fun rejectTask(taskId: Long) {
        BringgLog.info(logTag, "task rejected, taskId=$taskId")
        removeTaskLocally(taskId)
        api.reject(taskId)
    }

    /**
     * The callback is called on the caller's thread with the first failing step: off shift, task
     * not found, the model's pre-start validation, or start() itself. Only after start() succeeds
     * are memory, logging, DB, server, active-task storage and listener updated, in that order.
     */
    override fun startTask(taskId: Long, type: Int, callback: ResultCallback<TaskStartResult>) {
        if(!shiftStateProvider.isOnShift()) {
            BringgLog.error("start task $taskId", "user not on shift")
            callback.onResult(TaskStartResult.Error(TaskStartResult.ErrorCode.NOT_ONLINE))
            return
        }

        val taskToStart = taskProvider.getTaskById(taskId)
        if (taskToStart == null) {
            BringgLog.error(logTag, "start task error - can't start task because it can't be found locally, taskId=$taskId")
            callback.onResult(TaskStartResult.Error(TaskStartResult.ErrorCode.TASK_NOT_FOUND))
            return
        }

        val validationResult = taskToStart.getStartTaskResult()
        if (validationResult !is TaskStartResult.Success) {
            callback.onResult(validationResult)
        } else {
            BringgLog.info(LogTag.TASK_START, "starting task after validations, start type=$type, task=$taskToStart")
            val startResult = taskToStart.start()
            if(startResult !is TaskStartResult.Success) {
                callback.onResult(startResult)
            } else {
                taskMemoryUpdater.onTaskChanged(taskToStart)

                val distanceCalculationLoggingEnabled = configProvider.configuration.featureFlags.enableRoamingDebugLogs()
                if (distanceCalculationLoggingEnabled) {
                    RoamingLogger.onTaskStarted()
                }

                // For ActionType.REMOTE, neither the DB nor the server is told of the start.
                // Memory, the active task and the listener are still updated below.
                if (type != ActionType.REMOTE) {
                    if (taskToStart.isCluster) {
                        // A cluster task starts all of its member tasks through massStart, not
                        // through a single api.start.
                        massStart(taskToStart)
                    } else {
                        asyncDBAccessor.startTask(taskToStart, type)
                        api.start(taskToStart.id, type)
                    }
                }

                // Set after the DB and server calls. The listener then sees the task already
                // stored as the active one.
                taskMemoryStorage.setActiveTask(taskToStart)
                taskStateListener.onTaskStarted(taskToStart)

                callback.onResult(TaskStartResult.Success(taskToStart))
            }
        }
    }

    /**
     * Public and separate from startTask, and called by it for cluster tasks. It does nothing
     * except log when the task has no cluster area. The cast to Cluster assumes the cluster area
     * is that concrete type.
     */
    fun massStart(clusteredTask: Task) {
        val clusterArea = clusteredTask.clusterArea
        if (clusterArea == null) {
            BringgLog.error(logTag, "failed to massStart, clusterArea is null, clusteredTask=$clusteredTask")
            return
        }

        val allWaypoints = (clusterArea as Cluster).wayPoints.asList()
        // ClusterStatusUpdater starts the member tasks from the cluster's waypoints and returns
        // the tasks it changed. The cluster task itself is added so that memory sees all of them
        // in one onTasksChanged call.
        val changedTasks = clusterStatusUpdater.startCluster(taskProvider, asyncDBAccessor, allWaypoints)
        val clusterTasks = changedTasks + clusteredTask
        taskMemoryUpdater.onTasksChanged(clusterTasks)

        // Every cluster waypoint is stored as started with the cluster task's start time, so the
        // member tasks share one start time.
        asyncDBAccessor.massStartWaypoints(clusterArea.wayPoints, clusteredTask.startTime)

        api.massStart(clusterArea.taskIds)
    }

    /**
     * Follows the same LiveData pattern as createGroup. Checks for shift, permission, local task
     * and group UUID set the value synchronously, and the server outcome is posted later from the
     * network callback.
     */
    override fun unGroupTask(groupTaskId: Long): LiveData<UnGroupTaskResult> {

        val resultData = MutableLiveData<UnGroupTaskResult>()

        if (!shiftStateProvider.isOnShift()) {
            resultData.value = UnGroupTaskResult.Error(UnGroupTaskResult.ErrorCode.NOT_ONLINE)
            return resultData
        }

        if (!configProvider.configuration.allowToGroupTasks()) {
            resultData.value = UnGroupTaskResult.Error(UnGroupTaskResult.ErrorCode.USER_NOT_ALLOWED)
            return resultData
        }

        val task = taskProvider.getTaskById(groupTaskId)
        if (task == null) {
            BringgLog.error(logTag, "cancel groupTaskId=$groupTaskId failed, invalid taskId")
            resultData.value = UnGroupTaskResult.Error(UnGroupTaskResult.ErrorCode.TASK_NOT_FOUND)
            return resultData
        }

        if (!task.hasGroupUUID()) {
            BringgLog.error(logTag, "cancel groupTaskId=$groupTaskId failed, task is not a group, task=$task")
            resultData.value = UnGroupTaskResult.Error(UnGroupTaskResult.ErrorCode.INVALID_TASK)
            return resultData
        }

        BringgLog.info(logTag, "canceling group task, groupTaskId=$groupTaskId")
        sdkExecutors.network().execute {

            api.cancelGroup(groupTaskId, object : ResponseCallback {
                override fun onSuccess(response: JSONObject) {
                    val ungroupedTasks = response.optJSONArray("ungrouped_tasks")
                    // A missing or empty ungrouped_tasks array counts as failure, and the group
                    // task is left in place.
                    if (ungroupedTasks == null || ungroupedTasks.length() <= 0) {
                        BringgLog.error(logTag, "cancel groupTaskId=$groupTaskId failed,response=$response")
                        resultData.postValue(UnGroupTaskResult.Error(UnGroupTaskResult.ErrorCode.FAILED_TO_UNGROUP))
                        return
                    }

                    val tasks = LinkedList<Task>()
                    val taskIds = LinkedHashSet<Long>()
                    val length = ungroupedTasks.length()
                    for (i in 0 until length) {
                        val ungroupedTaskJson = ungroupedTasks.optJSONObject(i)
                        // Entries that do not parse into a Task are skipped. If every entry fails
                        // to parse, Success is still posted with an empty list, and the group task
                        // is still removed.
                        val ungroupedTask = TaskResponseParser.getTask(ungroupedTaskJson)
                        if (ungroupedTask != null) {
                            tasks.add(ungroupedTask)
                            taskIds.add(ungroupedTask.id)
                        }
                    }

                    BringgLog.info(logTag, "canceled groupTaskId=$groupTaskId, ungrouped taskIds=$taskIds")
                    // The group task is removed before the ungrouped tasks are added back. Neither
                    // step notifies taskStateListener.
                    taskMemoryUpdater.onTasksRemoved(listOf(groupTaskId))
                    taskMemoryUpdater.onTasksAdded(tasks)
                    resultData.postValue(UnGroupTaskResult.Success(tasks))
                }

                override fun onError(statusCode: Int, responseCode: Int, message: String) {
                    BringgLog.error(logTag, "cancel groupTaskId=$groupTaskId, failed, statusCode=$statusCode, responseCode=$responseCode, message=$message")
                    resultData.postValue(UnGroupTaskResult.Error(UnGroupTaskResult.ErrorCode.from(responseCode), message))
                }
            })
        }

        return resultData
    }

    /**
     * The DB write and the server request are started and Success is returned at once. The result
     * says nothing about whether the server accepted the extras.
     */
    override fun updateExtras(taskId: Long, extras: JSONObject): LiveData<ExtrasUpdateResult> {
        val task = taskProvider.getTaskById(taskId)

        if (task == null) {
            BringgLog.error(logTag, "failed to update task extras, task not found locally, taskId=$taskId")
            return MutableLiveData(ExtrasUpdateResult.Error(ExtrasUpdateResult.ErrorCode.TASK_NOT_FOUND))
        }

        BringgLog.info(logTag, "updating task extras, newValue=[extras=$extras], task=$task")
        asyncDBAccessor.updateTaskExtras(taskId, extras) // Update local db
        api.updateExtras(taskId, extras) // Send new extras to server

        return MutableLiveData(ExtrasUpdateResult.Success(extras))
    }

    /**
     * Does nothing when the task is unknown. The DB and the server get the values rounded to two
     * decimals as doubles, sent from the network executor. The in-memory Task gets the unrounded
     * BigDecimal values through setNewPrice.
     */
    override fun updatePricing(taskId: Long, paidValue: BigDecimal, leftToBePaidValue: BigDecimal, deliveryCostValue: BigDecimal) {

        val task = taskProvider.getTaskById(taskId)

        if (task == null) {
            BringgLog.error(logTag, "failed to update task pricing, task not found locally, taskId=$taskId")
            return
        }

        // The total is the sum of all three parts. For example, paid 10.005, left 4.50 and
        // delivery 2.494 give 16.999, which the HALF_UP rounding below turns into 17.0. Delivery
        // becomes 2.49 and left becomes 4.5. The paid amount itself is never stored or sent on its
        // own.
        val priceValue = paidValue.add(leftToBePaidValue).add(deliveryCostValue)

        BringgLog.info(logTag, "updating task pricing, currentValues=[price=${task.totalPrice}," +
                "leftToBePaid=${task.leftToBePaid}, delivery=${task.deliveryPrice}], newValues=[price=$priceValue, paid=$paidValue," +
                "left=$leftToBePaidValue, delivery=$deliveryCostValue], task=$task")

        val newPriceValue = priceValue.setScale(2, RoundingMode.HALF_UP).toDouble()
        val newDeliveryValue = deliveryCostValue.setScale(2, RoundingMode.HALF_UP).toDouble()
        val newLeftValue = leftToBePaidValue.setScale(2, RoundingMode.HALF_UP).toDouble()

        // Update local db
        asyncDBAccessor.updateTaskPricing(taskId, newPriceValue, newDeliveryValue, newLeftValue)
        // Send new pricing to server
        sdkExecutors.network().execute {
            api.updatePricing(taskId, newPriceValue, newDeliveryValue, newLeftValue)
        }
        // Update internal task data
        task.setNewPrice(priceValue, deliveryCostValue, leftToBePaidValue)

        taskMemoryUpdater.onTaskChanged(task)
    }

    /**
     * Collects changed tasks into insertion-ordered maps, so DB, server and memory updates keep
     * the order of the request. putIfAbsentCompat keeps the first priority seen for a task, so a
     * later duplicate in the request is ignored.
     */
    override fun updatePriorities(tasksPriorities: Collection<TaskPriorityData>) {

        BringgLog.info(logTag, "updating tasks priorities: [$tasksPriorities]")

        val tasksToUpdate = LinkedHashMap<Task, Long>()
        val clustersToUpdate = LinkedHashMap<Task, Long>()

        for (taskPriorityData in tasksPriorities) {

            var task = taskProvider.getTaskById(taskPriorityData.taskId) ?: continue

            // update only if priority really changed
            if (task.priority == taskPriorityData.priority) {
                continue
            }

            // The cluster keeps the new priority for its own model. It is only updated in memory,
            // never stored to the DB or sent to the server. For example, requesting priority 1 for
            // a cluster whose members have priorities 3 and 5 sets the cluster to 1 and the member
            // that had 3 to 1.
            if (task.isCluster) {
                clustersToUpdate.putIfAbsentCompat(task, taskPriorityData.priority)

                // a cluster takes the lowest priority of its tasks, so that task is updated
                task = task.clusterArea?.wayPoints?.mapNotNull { taskProvider.getTaskById(it.taskId) }
                        ?.minByOrNull { it.priority } ?: continue
            }

            tasksToUpdate.putIfAbsentCompat(task, taskPriorityData.priority)
        }

        // If nothing changed, this returns before any setPriority call. That includes cluster
        // entries whose members could not be resolved, which are then left unchanged.
        if (tasksToUpdate.isEmpty()) {
            BringgLog.warn(logTag, "no tasks to update priority")
            return
        }

        tasksToUpdate.entries.forEach { it.key.setPriority(it.value) }
        clustersToUpdate.entries.forEach { it.key.setPriority(it.value) }

        // Only member and plain tasks are stored and sent, with their new priorities. Cluster
        // tasks are not part of either call.
        asyncDBAccessor.storeTaskList(tasksToUpdate.keys)

        val prioritiesToSend = tasksToUpdate.entries.map { TaskPriorityData(it.key.id, it.value) }
        api.updateTasksPriority(prioritiesToSend)

        taskMemoryUpdater.onTasksChanged(tasksToUpdate.keys)
    }

    /**
     * Runs acceptTask for each task in turn, with no server call. The callers send their own
     * accept requests.
     */
    private fun acceptTasks(acceptedTasks: Collection<Task>) {
        acceptedTasks.forEach {
            acceptTask(it)
        }
    }

    /**
     * Used by the single and mass accept paths after or before their server request. The model is
     * marked accepted and the DB status is updated before any geofence work.
     */
    private fun acceptTask(task: Task) {
        task.accept()
        // The accepted status is written to the DB for every accepted task.
        asyncDBAccessor.updateTaskStatus(task.id, Status.STATUS_ACCEPTED)

        val configuration = configProvider.configuration
        // Future-waypoint geofences are added only when all three conditions hold: tasks do not
        // start on accept, the configuration is in route mode, and the generator still allows more
        // future geofences.
        if (!configuration.startOnAccept
                && configuration.isRouteMode
                && geofenceGenerator.allowMoreFutureGeofences()) {

            geofenceProvider.addGeofences(geofenceGenerator.getGeofenceForFutureWayPoints(task))
        }
        // Memory is told last, so observers see the task once its status and geofences are already
        // updated.
        taskMemoryUpdater.onTaskAccepted(task)
    }

    /**
     * Removes the task from memory and tells the state listener. It does not touch the DB or the
     * server. The accept error, cancel, finish and reject paths each handle those separately.
     */
    private fun removeTaskLocally(taskId: Long) {
        taskMemoryUpdater.onTasksRemoved(listOf(taskId))
        taskStateListener.onTaskRemoved(taskId)
    }
}
