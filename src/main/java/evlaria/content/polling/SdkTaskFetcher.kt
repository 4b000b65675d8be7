/*
 * Keeps the local task list, in memory and in storage, in step with the server through full
 * open-task polls, batched refetches of chosen ids, and single-task fetches. Server responses are
 * parsed and checked against configuration, pending local calls and recently removed ids. Accepted
 * tasks are written to storage on the disk executor and pushed to memory through
 * TaskMemoryUpdater. Local changes and removals reported by TaskMemoryUpdater feed back into the
 * delayed batch fetcher and removedTaskIds, which in turn shape how the next server update is
 * applied. Polls report start, success and failure to PollingService and ask it to schedule
 * retries.
 */
package evlaria.content.polling

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import evlaria.account.LoginStateProvider
import evlaria.connection.TaskResponseParser
import evlaria.connection.http.api.BreaksApi
import evlaria.connection.http.api.TasksApi
import evlaria.connection.http.callbacks.FetchFutureTasksCallback
import evlaria.connection.http.callbacks.HttpResponseCallback
import evlaria.connection.http.models.WrappedResponse
import evlaria.connection.realtime.api.RemoteTaskRemovedEventHandler
import evlaria.content.RunDataProvider
import evlaria.content.tasks.DelayedBatchTaskFetcher
import evlaria.content.tasks.TaskMemoryUpdater
import evlaria.customer.FetchTaskCallback
import evlaria.executors.CancellableSingleThreadExecutor
import evlaria.logging.BringgLog
import evlaria.models.Break
import evlaria.models.tasks.PendingTasksData
import evlaria.models.tasks.Task
import evlaria.notifications.OnTaskRemovedListener
import evlaria.providers.BreakProvider
import evlaria.providers.ConfigProvider
import evlaria.providers.PendingTaskRequestDataProvider
import evlaria.providers.ShiftStateProvider
import evlaria.providers.TaskProvider
import evlaria.storage.db.BreaksPersistentStorage
import evlaria.storage.db.TasksStorage
import evlaria.tasks.OpenTasksResult
import evlaria.tasks.TaskChangedListener
import evlaria.util.Executors
import evlaria.util.Utils
import evlaria.util.ext.replace
import v7.ClearTasksRunnable
import v7.ProcessBreakRunnable
import v7.SyncBreaksRunnable
import org.json.JSONObject
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import kotlin.random.Random

/**
 * Serves as both the TaskFetcher and the BatchTaskFetcher, and is handed to its own
 * DelayedBatchTaskFetcher, so targeted refetches flow through that helper before any network call
 * is made.
 */
internal class SdkTaskFetcher(
    private val configProvider: ConfigProvider,
    private val taskProvider: TaskProvider,
    private val breaksProvider: BreakProvider,
    private val shiftStateProvider: ShiftStateProvider,
    private val pendingTaskRequestData: PendingTaskRequestDataProvider,
    private val pollingService: PollingService,
    private val tasksApi: TasksApi,
    private val breaksApi: BreaksApi,
    private val runDataProvider: RunDataProvider,
    internal val tasksStorage: TasksStorage,
    internal val breaksStorage: BreaksPersistentStorage,
    private val taskMemoryUpdater: TaskMemoryUpdater,
    private val taskRemovedEventHandler: RemoteTaskRemovedEventHandler,
    private val loginStateProvider: LoginStateProvider,
    private val executors: Executors
) : TaskFetcher, BatchTaskFetcher {
    /**
     * Holds ids waiting for a delayed refetch; its pendingTaskIds is also read while merging a
     * server update, to keep local copies of tasks that are about to be refetched.
     */
    private val delayedBatchTaskFetcher = DelayedBatchTaskFetcher(this)
    private val taskResponseParser = TaskResponseParser()
    /**
     * Starts at all zeros. It changes only when an open-tasks response carries pending data with
     * no tasks, and clear() resets it to zeros.
     */
    private val pendingTasksLiveData: MutableLiveData<PendingTasksData> = MutableLiveData(PendingTasksData(0, 0, 0))
    /**
     * The single splayed getOpenTasks run scheduled by getOpenTasksSplayed; each call cancels the
     * previous one before storing the new one.
     */
    private var pollingFuture: ScheduledFuture<*>? = null
    private val cancellableExecutor = CancellableSingleThreadExecutor()
    /**
     * Ids removed locally since the last server update. storeFetchedTasks consumes each id once,
     * so the first server copy of such a task triggers a refetch instead of being stored straight
     * away.
     */
    private val removedTaskIds: MutableSet<Long> = HashSet()

    init {
        // Any local change to tasks passes their ids to postpone on the delayed fetcher, so a
        // refetch already queued for those tasks is pushed back.
        taskMemoryUpdater.onTaskChangedListener = object : TaskChangedListener {

            override fun onTasksChanged(tasks: Collection<Task>) {
                delayedBatchTaskFetcher.postpone(tasks.map { it.id })
            }
        }
        // Remembers removed ids for the next merge and drops any queued refetch for them, so a
        // removed task is not fetched again by a stale request.
        taskMemoryUpdater.registerTaskRemovedListener(object : OnTaskRemovedListener {
            override fun onTasksRemoved(taskIds: Collection<Long>) {
                removedTaskIds.addAll(taskIds)
                delayedBatchTaskFetcher.cancel(taskIds)
            }
        })
    }

    /**
     * Sorts each server task into removed (ignoredTaskIds), needs resync (tasksToSync) or accepted
     * (printableTasks). Removals are always applied. If any task needs a resync, the accepted
     * tasks are not written and only the out-of-sync ids are refetched. With isSyncRequest set, as
     * in a full poll, tasks missing from the response are also deleted from memory and storage.
     */
    private fun storeFetchedTasks(updateTasks: Map<Task, JSONObject>, breaks: Collection<Break>, isSyncRequest: Boolean) {
        val startTime = System.currentTimeMillis()
        val numTasks = updateTasks.size
        val runIds = HashSet<Long>()
        val ignoredTaskIds = HashSet<Long>()
        val tasksToSync = HashSet<Long>()
        val printableTasks = LinkedHashMap<Long, Task>(numTasks)
        val printableMetadataTasks = LinkedHashMap<Task, JSONObject>(numTasks)
        // A snapshot of stored ids taken before the loop. It decides both whether a task is new
        // and which stored rows are deleted on a full sync.
        val existingTaskIds = tasksStorage.existingTaskIds.keys
        val newTasks = ArrayList<Task>(numTasks)
        BringgLog.info(
            TAG, "got tasks from server, ids" +
                    "=${updateTasks.keys.map { it.id }}, pendingTaskIds=${delayedBatchTaskFetcher.pendingTaskIds}"
        )
        for (entry in updateTasks.entries) {
            val serverTask = entry.key
            val serverMetadata = entry.value
            val taskId = serverTask.id
            val memoryTask = taskProvider.getTaskById(taskId)
            // A task rejected by configuration is only marked as removed. There is no continue, so
            // the status and waypoint check below still runs for it.
            if (!configProvider.configuration.isAllowed(serverTask)) {
                BringgLog.info(TAG, "server task update is removing task=$serverTask")
                ignoredTaskIds.add(taskId)
            } else if (!Task.isGroupLeaderIdEmpty(serverMetadata)) {
                BringgLog.error(TAG, "fetched task is not allowed, task=$serverTask")
                removeTask(taskId)
                continue
            } else if (removedTaskIds.remove(taskId)) {
                tasksToSync.add(taskId)
            } else if (memoryTask != null
                && (pendingTaskRequestData.hasPendingCalls(taskId)
                        || delayedBatchTaskFetcher.pendingTaskIds.contains(taskId))
            ) {
                // A local task with calls in flight, or one already queued for refetch, keeps its
                // memory version. Putting that version in printableTasks stops a full sync from
                // deleting it.
                BringgLog.info(
                    TAG,
                    "Task $taskId has pending calls, server task=$serverTask"
                )
                tasksToSync.add(taskId)
                printableTasks[taskId] = memoryTask
            } else {
                // Only this branch contributes a storage write (printableMetadataTasks) and a run
                // id to sync.
                printableTasks[taskId] = serverTask
                printableMetadataTasks[serverTask] = serverMetadata
                runIds.add(serverTask.runId)
                // A task counts as new only if it is absent from both memory and the stored-id
                // snapshot; for example, a task that is only in storage is not flagged.
                if (memoryTask == null && taskId !in existingTaskIds) {
                    serverTask.setIsNew(true)
                    newTasks.add(serverTask)
                }
            }
            // A status change alone is only reported as a non-fatal log. A waypoint change also
            // forces a resync, which blocks the whole update. For example, memory waypoint 10 and
            // server waypoint 11 put the id in tasksToSync.
            if (memoryTask != null) {
                val statusChanged: Boolean = memoryTask.status != serverTask.status
                val waypointChanged: Boolean = memoryTask.currentWayPointId != serverTask.currentWayPointId
                if (statusChanged || waypointChanged) {
                    val message = "task list update: task status changed, localTask=$memoryTask, updated=$serverTask"
                    BringgLog.nonFatal(TAG, message, Throwable(message))
                    if (waypointChanged) {
                        tasksToSync.add(taskId)
                    }
                }
            }
        }
        // remove tasks that don't exist anymore from the DB and memory
        if (isSyncRequest) {
            // Keys of accepted server tasks plus memory copies kept for pending calls; anything
            // outside this set and outside tasksToSync is treated as deleted on the server.
            val updatedAndMemoryTaskIds = printableTasks.keys
            // remove deleted tasks from memory
            val currentMemoryTasks = taskProvider.taskList
                .filter { it.id > 0 }
            // Only memory tasks with positive ids are candidates. Example: memory holds 5, 7 and
            // 9, the response has 5, and 9 is awaiting resync, so only 7 is marked as removed.
            val memoryTasksToRemove = currentMemoryTasks
                .filter { it.id !in updatedAndMemoryTaskIds && it.id !in tasksToSync }
            val memoryTasksToRemoveIds = memoryTasksToRemove.map { it.id }
            ignoredTaskIds.addAll(memoryTasksToRemoveIds)
            // Stored rows follow the same rule against the snapshot, and their deletion is queued
            // on the disk executor.
            val dbTasksToRemove = existingTaskIds.filter { it !in updatedAndMemoryTaskIds && it !in tasksToSync }
            if (dbTasksToRemove.isNotEmpty()) {
                executors.disk().execute {
                    tasksStorage.removeTasks(dbTasksToRemove)
                }
            }
        }
        // sync runs of the updated tasks
        if (runIds.isNotEmpty()) {
            // Runs are synced only for accepted tasks. Ids kept for pending calls or resync
            // contribute no run ids.
            runDataProvider.syncRuns(runIds)
        }
        // Removals are applied before the resync decision, so they take effect even when the rest
        // of this update is discarded.
        if (ignoredTaskIds.isNotEmpty()) {
            delayedBatchTaskFetcher.cancel(ignoredTaskIds)
            taskMemoryUpdater.onTasksRemoved(ignoredTaskIds)
        }

        // if we had pending tasks to sync, fetch this task again
        // update the DB and in memory just the printable tasks
        if (tasksToSync.isEmpty()) {
            // Insertion order puts the accepted server tasks first, followed by untouched old
            // memory tasks that the loop below appends.
            val finalMemoryTasks = LinkedHashSet(printableTasks.values)
            // ensure all memory tasks exist, unless they were deleted with this update
            val oldMemoryTasks = taskProvider.taskList
            // Old tasks missing from this update are kept, and removed ones are dropped. Updated
            // ones already sit in finalMemoryTasks through printableTasks, so the loop only logs
            // the difference for them.
            for (oldTask in oldMemoryTasks) {
                val oldTaskId = oldTask.id
                if (oldTaskId in ignoredTaskIds) {
                    BringgLog.info(TAG, "task removed, \nlocalTask=$oldTask")
                    continue
                }
                val updatedTask = printableTasks[oldTaskId]
                if (updatedTask == null && oldTaskId !in ignoredTaskIds) {
                    // keep this task
                    finalMemoryTasks.add(oldTask)
                    continue
                }
                if (oldTask != updatedTask) {
                    BringgLog.info(
                        TAG, "existing task updated" +
                                "\n" + "memory=$oldTask" +
                                "\n" + "update=$updatedTask"
                    )
                }
            }

            // Only accepted server tasks are written. Kept old tasks are left in storage as they
            // are.
            executors.disk().execute {
                tasksStorage.addTasksWithTransaction(printableMetadataTasks)
            }
            // update all tasks in memory
            taskMemoryUpdater.onTaskListUpdated(finalMemoryTasks, breaks)
        } else {
            // fetch the out of sync tasks again
            BringgLog.info(
                TAG, "ignoring task update - taskIds $tasksToSync" +
                        " are out of sync with local task status"
            )
            // The refetch goes through the delayed batch fetcher. Nothing accepted from this
            // response reaches memory or storage, but removals and the full-sync deletions queued
            // above still apply.
            fetchTasks(tasksToSync)
        }
        // Log only: the elapsed time and the final counts, including the memory ids as they stand
        // after this update.
        val timeToStoreDb = System.currentTimeMillis() - startTime
        val validTasksSize = printableTasks.size
        val currentMemoryTaskIds = taskProvider.taskIds
        val newTaskIds = newTasks.map { it.id }
        BringgLog.info(
            TAG, "updating $numTasks tasks locally took $timeToStoreDb millis, " +
                    "valid=$validTasksSize, current=$currentMemoryTaskIds, new=$newTaskIds, " +
                    "removed=$ignoredTaskIds, pending=$tasksToSync"
        )
    }

    /**
     * Only a 404 changes local state, by removing the task and any queued refetch for it. Every
     * other error is logged, and the local copy stays as it is.
     */
    private fun handleTaskError(
        wrappedResponse: WrappedResponse,
        taskId: Long,
        responseContent: JSONObject?
    ) {
        if (wrappedResponse.statusCode == 404) {
            BringgLog.info(TAG, "http_error 404 when fetching taskId=$taskId")
            removeTask(taskId)
        } else {
            BringgLog.error(
                TAG, "error getting task from remote, taskId=$taskId" +
                        ", responseCode=${wrappedResponse.responseCode}" +
                        " statusCode=${wrappedResponse.statusCode}" +
                        ", responseContent=${responseContent}"
            )
        }
    }

    /**
     * Fetches the given ids in one request and merges the result without deleting absent tasks.
     * Ids with local calls in flight are left out of the request.
     */
    override fun batchGetTasks(taskIds: Collection<Long>) {
        // Off shift, every queued refetch is dropped, not just these ids.
        if (!shiftStateProvider.isOnShift()) {
            BringgLog.error(TAG, "ignoring batch get tasks - user is off shift")
            delayedBatchTaskFetcher.cancelAll()
            return
        }
        val filteredTaskIds = taskIds
            .filterTo(mutableListOf()) { !pendingTaskRequestData.hasPendingCalls(it) }
            .toHashSet()
        // When every id has a call in flight, all of them are queued again to try later, and
        // nothing is sent.
        if (filteredTaskIds.isEmpty()) {
            // since we already have a pending call, just reschedule the call
            delayedBatchTaskFetcher.fetchTasksDelayed(taskIds)
            return
        }
        // Only the ids about to be requested leave the queue. Ids skipped for pending calls are
        // not queued again here when at least one id is sent.
        delayedBatchTaskFetcher.cancel(filteredTaskIds)
        // At or above the configured limit, a full poll replaces the batch request. With a limit
        // of 50, a batch of 60 ids calls getOpenTasks, and since those ids were already cancelled,
        // none are queued.
        val currentPendingIds = if (filteredTaskIds.size >= configProvider.configuration.batchGetTasksSizeLimit) {
            getOpenTasks()
            return
        } else {
            filteredTaskIds
        }

        BringgLog.info(
            TAG,
            "calling batch get tasks" +
                    " for\ntaskIds=${currentPendingIds} (${currentPendingIds.size} tasks)" +
                    "\nrequestedIds=${taskIds} (${taskIds.size} tasks)"
        )
        // Response handling: if the body is missing, reports no success, or has no tasks array,
        // the same ids are queued again.
        tasksApi.batchGetTasks(currentPendingIds, object : HttpResponseCallback {
            override fun onReceive(wrappedResponse: WrappedResponse) {
                val responseJson = wrappedResponse.jsonContent
                if (responseJson == null || !responseJson.optBoolean("success", false)) {
                    BringgLog.error(
                        TAG,
                        "error in batch get tasks response" +
                                ", responseContent=${responseJson}" +
                                ", taskIds=${taskIds}"
                    )
                    delayedBatchTaskFetcher.fetchTasksDelayed(currentPendingIds)
                    return
                }
                val taskIdsArray = responseJson.optJSONArray("tasks")
                if (taskIdsArray == null) {
                    BringgLog.error(
                        TAG,
                        "error in batch get tasks response" +
                                " no tasks array found in the response" +
                                ", responseContent=${responseJson}" +
                                ", taskIds=${taskIds}"
                    )
                    delayedBatchTaskFetcher.fetchTasksDelayed(currentPendingIds)
                    return
                }
                // Ids the server reports as unassigned are removed locally. optLong with -1 plus
                // the positive filter drops any entry that is not a usable id.
                val removedTaskIdsArray = responseJson.optJSONArray("unassigned_task_ids")
                val removedTaskIds = HashSet<Long>()
                if (removedTaskIdsArray != null && removedTaskIdsArray.length() > 0) {
                    for (index in 0 until removedTaskIdsArray.length()) {
                        removedTaskIdsArray.optLong(index, -1).takeIf { it > 0 }?.also {
                            removedTaskIds.add(it)
                        }
                    }
                }
                if (removedTaskIds.isNotEmpty()) {
                    delayedBatchTaskFetcher.cancel(removedTaskIds)
                    taskRemovedEventHandler.onMassRemove(removedTaskIds.toLongArray(), null)
                }
                // If the tasks array fails to parse, handling stops here without requeueing;
                // removals from the unassigned list have already been applied.
                val fetchedTasks = taskResponseParser.parseTasksResponse(taskIdsArray) ?: return
                BringgLog.info(
                    TAG,
                    "batch get tasks" +
                            " for taskIds=${currentPendingIds} (${currentPendingIds.size} tasks)" +
                            " got ${fetchedTasks.size} tasks from remote"
                )
                // false means tasks missing from this partial response are kept.
                storeFetchedTasks(fetchedTasks, breaksProvider.getBreaks(), false)
            }
        })
    }

    /**
     * Applies one fetched task. A task with calls in flight is fetched again. A task with a
     * non-empty group leader id, or one rejected by configuration, is removed. Otherwise it is
     * stored, its run is synced, and memory is told it was added or updated.
     */
    private fun handleFetchedTask(taskPair: Pair<Task, JSONObject>) {
        val task: Task = taskPair.first
        val taskMetadata: JSONObject = taskPair.second
        val taskId = task.id
        if (pendingTaskRequestData.hasPendingCalls(taskId)) {
            // the task still has pending calls, fetch it again
            BringgLog.info(
                TAG, "Task $taskId has pending calls" +
                        " when task response arrived, jsonContent=$taskMetadata"
            )
            // fetchTask goes through the delayed batch fetcher, so the retry happens later, not
            // inline.
            fetchTask(taskId)
            return
        } else if (!Task.isGroupLeaderIdEmpty(taskMetadata)) {
            BringgLog.error(TAG, "fetched task is not allowed, task=${task}")
            removeTask(taskId)
            return
        } else if (!configProvider.configuration.isAllowed(task)) {
            BringgLog.error(TAG, "fetched task is not allowed, task=${task}")
            removeTask(taskId)
            return
        }
        val existsInMemory: Boolean = taskProvider.containsTask(taskId)
        // Storage is checked only when the task is not in memory; being in memory already counts
        // as existing.
        val existsInDB = existsInMemory || tasksStorage.getExistingTaskIds().containsKey(taskId)
        if (!existsInDB) {
            task.setIsNew(true)
        }
        // The write is queued on the disk executor, and the memory update below does not wait for
        // it.
        executors.disk().execute {
            tasksStorage.addTask(task, taskMetadata)
        }

        // sync run
        runDataProvider.syncRuns(listOf(task.runId))

        // update memory
        if (!existsInMemory) {
            BringgLog.info(TAG, "got new task id=$taskId, newTask=$task")
            taskMemoryUpdater.onTaskAdded(task)
        } else {
            val tasks: Collection<Task> = taskProvider.taskList
            BringgLog.info(TAG, "Task $taskId updated, updatedTask=$task")
            // The replaced list is only logged; memory changes through onTaskUpdated.
            val updatedList: List<Task?> = tasks.replace(task, { i: Task -> i.id == taskId })
            BringgLog.info(TAG, "current tasks=$tasks")
            BringgLog.info(TAG, "updated tasks=$updatedList")
            taskMemoryUpdater.onTaskUpdated(task)
        }
    }

    /**
     * Drops any queued refetch first, so the removed task is not fetched back by a pending batch.
     */
    private fun removeTask(taskId: Long) {
        delayedBatchTaskFetcher.cancel(taskId)
        taskMemoryUpdater.onTasksRemoved(listOf(taskId))
    }

    /**
     * Resets queued refetches and pending counts only; removedTaskIds and any scheduled splayed
     * poll are left as they are.
     */
    override fun clear() {
        delayedBatchTaskFetcher.cancelAll()
        this.pendingTasksLiveData.postValue(PendingTasksData(0, 0, 0))
    }


    /**
     * Ids of zero or below are ignored. The fetch is synchronous on the network executor, and the
     * result goes through handleFetchedTask.
     */
    override fun fetchBroadcastTask(taskId: Long) {
        if (taskId <= 0) {
            return
        }
        executors.network().execute {
            val wrappedResponse = tasksApi.fetchTask(taskId)
            val responseJson = wrappedResponse.jsonContent
            if (!wrappedResponse.success() || !isValidTaskResponse(responseJson)) {
                handleTaskError(wrappedResponse, taskId, responseJson)
                return@execute
            }
            // add "is_broadcast": true to the task data for the parser
            val taskDataObj = responseJson?.optJSONObject("task") ?: responseJson
            taskDataObj?.put("is_broadcast", true)
            val parsedTaskData = TaskResponseParser.parseTaskResponse(responseJson)
            val task = parsedTaskData?.first
            if (parsedTaskData == null || task == null || task.id <= 0) {
                BringgLog.error(
                    TAG, "got invalid task response" +
                            ", taskId=${taskId}" +
                            ", responseContent=$responseJson"
                )
                return@execute
            }
            handleFetchedTask(parsedTaskData)
        }
    }

    override fun fetchTask(taskId: Long) {
        fetchTasks(listOf(taskId))
    }

    /**
     * Callback failure codes: 3 for an error or invalid response, 1 for a response that cannot be
     * parsed or lacks a valid id, and 2 for a task rejected by configuration.
     */
    override fun fetchTask(taskId: Long, callback: FetchTaskCallback) {
        tasksApi.getTaskByQueue(taskId, object : HttpResponseCallback {
            override fun onReceive(wrappedResponse: WrappedResponse) {
                val responseJson = wrappedResponse.jsonContent

                if (!wrappedResponse.success() || !isValidTaskResponse(responseJson)) {
                    handleTaskError(wrappedResponse, taskId, responseJson)
                    callback.onFetchTaskFailure(3)
                    return
                }

                val parsedTaskData = TaskResponseParser.parseTaskResponse(responseJson)
                val task = parsedTaskData?.first
                if (parsedTaskData== null || task == null || task.id <= 0) {
                    callback.onFetchTaskFailure(1)
                    return
                }

                // While the task has calls in flight, the whole request is sent again with the
                // same callback, and this repeats until no calls are pending.
                if (pendingTaskRequestData.hasPendingCalls(taskId)) {
                    fetchTask(taskId, callback)
                    return
                }

                // Runs before the configuration check, so a rejected task is removed locally
                // before the callback hears of the failure.
                handleFetchedTask(parsedTaskData)

                if (!configProvider.configuration.isAllowed(task)) {
                    delayedBatchTaskFetcher.cancel(task.id)
                    callback.onFetchTaskFailure(2)
                } else {
                    callback.onFetchTaskSuccess(task)
                }
            }
        })
    }

    /**
     * A response is valid only if it is non-null, has no "record not found" message, and contains
     * either a "task" key or an "id" key.
     */
    private fun isValidTaskResponse(jsonObject: JSONObject?): Boolean {
        if (jsonObject == null) {
            return false
        }
        if ("record not found" == jsonObject.optString("message", "")) {
            return false
        }
        return jsonObject.has("task") || jsonObject.has("id")
    }

    /**
     * Every multi-id fetch is queued on the delayed batch fetcher, never sent directly.
     */
    override fun fetchTasks(taskIds: Collection<Long>) {
        delayedBatchTaskFetcher.fetchTasksDelayed(taskIds)
    }

    /**
     * The request runs on the network executor, and the callback is always invoked on the main
     * thread.
     */
    override fun getFutureTasks(callback: FetchFutureTasksCallback) {
        executors.network().execute(FutureTasksFetchRunnable(callback))
    }

    private inner class FutureTasksFetchRunnable(private val callback: FetchFutureTasksCallback) : Runnable {
        override fun run() {
            val wrappedResponse = tasksApi.futureTasks
            executors.mainThread().execute(FutureTasksResponseRunnable(wrappedResponse))
        }

        /**
         * Checks run in order, and each failure ends the run with ERROR_INVALID_RESPONSE and a
         * reason.
         */
        private inner class FutureTasksResponseRunnable(private val response: WrappedResponse) : Runnable {
            override fun run() {
                if (!response.success()) {
                    callback.onFetchFutureTasksFailedError(FetchFutureTasksCallback.ERROR_INVALID_RESPONSE, response.reason)
                    return
                }
                val result = response.jsonContent
                if (result == null) {
                    callback.onFetchFutureTasksFailedError(FetchFutureTasksCallback.ERROR_INVALID_RESPONSE, "json content is null")
                    return
                }
                if (!result.optBoolean("success")) {
                    callback.onFetchFutureTasksFailedError(FetchFutureTasksCallback.ERROR_INVALID_RESPONSE, "success: false")
                    return
                }
                if (!result.has("user_tasks")) {
                    callback.onFetchFutureTasksFailedError(
                        FetchFutureTasksCallback.ERROR_INVALID_RESPONSE,
                        "user_tasks was not found in json"
                    )
                    return
                }
                val tasksArray = result.optJSONArray("user_tasks")
                if (tasksArray == null) {
                    callback.onFetchFutureTasksFailedError(
                        FetchFutureTasksCallback.ERROR_INVALID_RESPONSE,
                        "user_tasks is not a json array"
                    )
                    return
                }
                val tasks = OpenTasksResult.parseTasksArray(tasksArray)
                callback.onFetchFutureTasksSuccess(tasks!!)
            }
        }
    }

    /**
     * Full poll. PollingService is told the request started before the login check, and when
     * logged out, all polling is stopped.
     */
    override fun getOpenTasks() {
        pollingService.onNetworkRequestStarted(PollingRequestType.REQUEST_GET_OPEN_TASKS)

        // verify we are still logged in and can fetch tasks
        if (!loginStateProvider.isLoggedIn) {
            pollingService.stopAll()
            BringgLog.error(TAG, "ignoring getOpenTasks request before authentication, stack=" + Utils.stackTraceToString(Throwable()))
            return
        }

        BringgLog.info(TAG, "getOpenTasks(): added to queue")
        tasksApi.getTasksByQueue(object : HttpResponseCallback {

            override fun onReceive(wrappedResponse: WrappedResponse) {
                // A throttled response counts as a failure and schedules another poll in 5
                // seconds.
                if (wrappedResponse.throttled()) {
                    pollingService.onNetworkRequestFailed(PollingRequestType.REQUEST_GET_OPEN_TASKS)
                    pollingService.scheduleDelayedRequest(PollingRequestType.REQUEST_GET_OPEN_TASKS, TimeUnit.SECONDS.toMillis(5))
                    return
                }

                if (!wrappedResponse.success()) {
                    BringgLog.error(TAG, "error executing, get open tasks request, response=" + wrappedResponse)
                    // Failures are reported to PollingService only when there is a positive status
                    // code.
                    if (wrappedResponse.statusCode > 0) {
                        pollingService.onNetworkRequestFailed(PollingRequestType.REQUEST_GET_OPEN_TASKS)
                    }
                    return
                }

                val responseJson = wrappedResponse.jsonContent
                BringgLog.info(TAG, "got open tasks response, current taskIds=${taskProvider.taskCount}")
                val taskIdsArray = responseJson?.optJSONArray("user_tasks")
                val updateTasks = taskResponseParser.parseTasksResponse(taskIdsArray)
                val pendingTasks = taskResponseParser.parsePendingTasksDataResponse(responseJson?.optJSONObject("pending_tasks_data"))
                // Pending counts are published only when the response has no tasks or they failed
                // to parse.
                if (pendingTasks != null && (updateTasks == null || updateTasks.isEmpty())) {
                    pendingTasksLiveData.postValue(pendingTasks)
                }
                // A missing tasks array counts as a failure. Stored tasks are cleared on disk only
                // when memory holds none.
                if (updateTasks == null) {
                    BringgLog.error(TAG, "get open tasks response error - no tasks found in server response=$responseJson")
                    pollingService.onNetworkRequestFailed(PollingRequestType.REQUEST_GET_OPEN_TASKS)
                    if (taskProvider.taskCount == 0) {
                        executors.disk().execute(ClearTasksRunnable(this@SdkTaskFetcher))
                    }
                    return
                }
                BringgLog.info(
                    TAG, "get open tasks got ${updateTasks.size}" +
                            " tasks from remote, ids=${updateTasks.keys.map { it.id }}"
                )
                // sync breaks
                val breakConfig = configProvider.configuration.breakConfig
                // With breaks enabled, they are fetched synchronously inside this callback. A
                // break sync is queued, ended breaks are dropped from the list, and each open
                // break is queued for processing. A null result gives an empty list.
                val breaks: List<Break> = if (!breakConfig.enabled) {
                    emptyList()
                } else breaksApi.breaks?.let { serverBreaks ->
                    val iterator = serverBreaks.iterator()
                    executors.disk().execute(SyncBreaksRunnable(this@SdkTaskFetcher))
                    while (iterator.hasNext()) {
                        val aBreak = iterator.next()
                        if (aBreak.hasEnded) {
                            iterator.remove()
                        } else {
                            executors.disk().execute(ProcessBreakRunnable(this@SdkTaskFetcher, aBreak))
                        }
                    }
                    serverBreaks
                } ?: emptyList()
                // true makes this a full sync, so tasks absent from the response are deleted.
                // Success is reported only after the merge.
                storeFetchedTasks(updateTasks, breaks, true)
                pollingService.onNetworkRequestSuccess(PollingRequestType.REQUEST_GET_OPEN_TASKS)
            }
        })
    }

    /**
     * Spreads polls after a reconnect: delay = min + a random value in [0, max). With 5 s and 30
     * s, the delay falls between 5000 and 34999 ms. nextLong needs max to be above zero.
     */
    override fun getOpenTasksSplayed() {
        val random = Random(System.currentTimeMillis())
        val minDelay = TimeUnit.SECONDS.toMillis(this.configProvider.configuration.getPollingInitialDelaySeconds().toLong())
        val maxDelay = TimeUnit.SECONDS.toMillis(this.configProvider.configuration.getPollingMaxDelaySeconds().toLong())
        val delay = minDelay + random.nextLong(maxDelay)
        BringgLog.info(TAG, "socket reconnected, getting tasks in $delay millis")

        // replace the pending task so only one request is pending
        cancellableExecutor.cancel(this.pollingFuture)
        this.pollingFuture = cancellableExecutor.schedule(Runnable {
            // Anything thrown by the poll is swallowed inside the scheduled task.
            try {
                BringgLog.info(TAG, "calling get open tasks after splay")
                getOpenTasks()
            } catch (e: Throwable) { /* ignore */
            }
        }, delay, TimeUnit.MILLISECONDS)
    }

    override fun getPendingTasksLiveData(): LiveData<PendingTasksData> {
        return this.pendingTasksLiveData
    }

    /**
     * Polls now if PollingService allows it. Otherwise, if the last server response was too
     * recent, it schedules a poll after the time left, capped at 15 s; for example, 40000 ms left
     * gives a 15000 ms delay. In any other case, nothing happens.
     */
    override fun retrieveTasksIfAllowed() {
        if (!loginStateProvider.isLoggedIn) {
            pollingService.stopAll()
            BringgLog.error(TAG, "ignoring retrieveTasks request before authentication, stack=" + Utils.stackTraceToString(Throwable()))
            return
        }
        if (pollingService.allowedPolling(PollingRequestType.REQUEST_GET_OPEN_TASKS)) {
            getOpenTasks()
        } else if (!pollingService.enoughTimePassedFromLastServerResponse(PollingRequestType.REQUEST_GET_OPEN_TASKS)) {
            val timeLeft = pollingService.getTimeLeftForGetServerResponse(PollingRequestType.REQUEST_GET_OPEN_TASKS)
            if (timeLeft > 0) {
                val maxTimeToWaitForServerResponse = TimeUnit.SECONDS.toMillis(15)
                val delay = if (timeLeft > maxTimeToWaitForServerResponse) maxTimeToWaitForServerResponse else timeLeft
                pollingService.scheduleDelayedRequest(PollingRequestType.REQUEST_GET_OPEN_TASKS, delay)
            }
        }
    }

    private companion object {
        private const val TAG = "SdkTaskFetcher"
    }
}
