/*
 * Runs the pickup and finish flows for clustered waypoints, meaning waypoints from several tasks
 * that are handled as one group. arrivePickup and startPickup change local state through
 * ClusterStatusUpdater, write it in bulk to the database, notify listeners, and then call the
 * server, all synchronously. finishClusterTask and finishPickup collect each waypoint's flattened
 * inventory and ask InventoryActionsExecutor to finish editing it. They gather the per-waypoint
 * answers in a map until every waypoint has replied, and resolveEditResult then reduces them to
 * one ClusterActionResult. A success leads to finishClusteredWaypoints, which checks out each
 * waypoint, persists the change, notifies listeners and reports the ids to the server;
 * finishClusterTask and finishClusterWaypoints first pass through checkoutWaypoints and its
 * mandatory and auto-checkout action checks.
 */
package evlaria.tasks.cluster

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import evlaria.BringgTaskStateListener
import evlaria.connection.http.api.TasksApi
import evlaria.connection.http.api.WaypointApi
import evlaria.content.ResultCallback
import evlaria.content.infrastracture.AsyncDBAccessor
import evlaria.content.inventory.InventoryActionsExecutor
import evlaria.controllers.TaskActionsProvider
import evlaria.controllers.eta_to_home.ETAHomeSender
import evlaria.driver.model.result.ClusterActionResult
import evlaria.driver.model.result.FinishInventoryEditingResult
import evlaria.driver.model.result.PickupActionResult
import evlaria.logging.BringgLog
import evlaria.models.Cluster
import evlaria.models.Inventory
import evlaria.models.InventoryItem
import evlaria.models.Task.Status
import evlaria.models.configuration.InventoryActionItem
import evlaria.models.configuration.TaskActionItem
import evlaria.models.tasks.Task
import evlaria.models.tasks.Waypoint
import evlaria.providers.ConfigProvider
import evlaria.providers.ShiftStateProvider
import evlaria.providers.TaskProvider
import evlaria.tasks.ClusterStatusUpdater
import evlaria.tasks.TaskChangedListener
import evlaria.util.ActionType
import evlaria.util.Executors

import java.util.LinkedList

/**
 * Implements ClusterActions on top of injected providers, database and API clients. The only state
 * it keeps itself is the log tag and a ClusterStatusUpdater; each flow's accumulators are local to
 * its call and shared only through the callbacks it creates.
 */
internal class ClusterActionsExecutor(
    private val configProvider: ConfigProvider,
    private val shiftStateProvider: ShiftStateProvider,
    private val taskProvider: TaskProvider,
    private val inventoryActions: InventoryActionsExecutor,
    private val db: AsyncDBAccessor,
    private val waypointApi: WaypointApi,
    private val tasksApi: TasksApi,
    private val etaHomeSender: ETAHomeSender,
    private val taskChangedListener: TaskChangedListener,
    private val taskStateListener: BringgTaskStateListener,
    private val taskActionsProvider: TaskActionsProvider,
    private val executors: Executors
) : ClusterActions {

    private val logTag = ClusterActionsExecutor::class.java.simpleName

    /**
     * Used only by arrivePickup and startPickup to change task state before the bulk database
     * writes.
     */
    private val statusUpdater = ClusterStatusUpdater()

    /**
     * Asks, for every waypoint, which actions must still be done before checkout. It reports those
     * actions instead of checking out, and checks out only when none remain. taskWaypointIds (task
     * id to waypoint ids) is what is finally checked out, and waypointTasks supplies the waypoint
     * and task pairs for the action queries.
     */
    private fun checkoutWaypoints(
        waypointTasks: HashMap<Waypoint, Task>,
        taskWaypointIds: HashMap<Long, Collection<Long>>,
        callback: ResultCallback<ClusterActionResult>
    ) {
        // When the map is empty or the cluster-actions feature flag is off, both action queries
        // are skipped and checkout happens at once. For an empty map this still reports Success
        // with whatever taskWaypointIds resolves to.
        if (waypointTasks.isNotEmpty() && configProvider.configuration.featureFlags.supportClusterActions) {
            // Countdown of outstanding provider callbacks. The decision is made only by the
            // callback that brings it to zero, so the callbacks may arrive in any order.
            var remainingCallbacks = waypointTasks.size
            // Maps each action to the waypoints that still need it. For example, if action X is
            // required on wp1 and wp2, the entry becomes X to [wp1, wp2], because each callback
            // appends its waypoint to the existing list.
            val requiredActions = mutableMapOf<TaskActionItem, List<Waypoint>>()
            waypointTasks.forEach { (wp, task) ->
                taskActionsProvider.getRemainingMandatoryWaypointActions(
                    wp,
                    task,
                    object : ResultCallback<Collection<TaskActionItem>> {
                        override fun onResult(mandatoryActions: Collection<TaskActionItem>) {
                            mandatoryActions.forEach { action ->
                                requiredActions[action] =
                                        requiredActions.getOrDefault(action, LinkedList()) + wp
                            }

                            // After the last mandatory-action answer, any required action wins and
                            // is returned as RequiredWaypointActions. Only an empty map leads on
                            // to the auto-checkout round.
                            remainingCallbacks--
                            if (remainingCallbacks <= 0) {
                                // The auto-checkout query runs for every waypoint, and the result
                                // is resolved once all of those callbacks have arrived.
                                if (requiredActions.isEmpty()) {
                                    // if there is no required waypoint action - check for automatic checkout action
                                    var remainingAutoCallbacks = waypointTasks.size
                                    // A LinkedHashSet keeps one copy of an auto-checkout action
                                    // reported by several waypoints, in first-seen order.
                                    val autoActions = LinkedHashSet<TaskActionItem>()
                                    waypointTasks.forEach { (autoWp, autoTask) ->
                                        taskActionsProvider.getRemainingAutoCheckoutActions(
                                            autoWp,
                                            autoTask,
                                            object : ResultCallback<Collection<TaskActionItem>> {
                                                override fun onResult(autoCheckoutActions: Collection<TaskActionItem>) {
                                                    autoActions.addAll(autoCheckoutActions)
                                                    // Same countdown pattern as the first round. Once
                                                    // every waypoint has answered, an empty set goes
                                                    // straight to checkout, and otherwise the collected
                                                    // actions are handed back to the caller.
                                                    remainingAutoCallbacks--
                                                    if (remainingAutoCallbacks == 0) {
                                                        if (autoActions.isEmpty()) {
                                                            // No mandatory and no auto-checkout actions remain,
                                                            // so the waypoints are checked out now.
                                                            finishClusteredWaypoints(taskWaypointIds, callback)
                                                        } else {
                                                            callback.onResult(
                                                                ClusterActionResult.AutoCheckoutActions(
                                                                    autoActions
                                                                )
                                                            )
                                                        }
                                                    }
                                                }
                                            })
                                    }
                                } else {
                                    // Mandatory actions block checkout entirely, and no waypoint
                                    // is checked out on this path.
                                    callback.onResult(
                                        ClusterActionResult.RequiredWaypointActions(
                                            requiredActions
                                        )
                                    )
                                }
                            }
                        }
                    })
            }
        } else {
            // The feature is disabled or there is nothing to query, so checkout proceeds without
            // any action checks.
            finishClusteredWaypoints(taskWaypointIds, callback)
        }
    }

    /**
     * Returns a LiveData that already holds its value. Off shift it holds NOT_ONLINE and nothing
     * is changed; otherwise it holds Success with the same waypoints.
     */
    override fun arrivePickup(waypoints: Collection<Waypoint>): LiveData<PickupActionResult> {
        if (!shiftStateProvider.isOnShift()) {
            BringgLog.error(logTag, "arrive cluster pickup error - user not on shift")
            return MutableLiveData(PickupActionResult.Error(PickupActionResult.ErrorCode.NOT_ONLINE))
        }

        // Local task state is updated first, and the returned tasks are the ones passed to the
        // listener below.
        val modifiedTasks = statusUpdater.checkInCluster(taskProvider, db, waypoints)

        // Every waypoint is stored as checked in with the same current timestamp.
        db.massCheckInWaypoints(waypoints.toTypedArray(), System.currentTimeMillis())
        taskChangedListener.onTasksChanged(modifiedTasks)
        // The server call takes task ids, not waypoint ids. toHashSet sends a task with several
        // clustered waypoints only once; for example, waypoints of tasks 7, 7 and 9 send [7, 9].
        waypointApi.massCheckIn(waypoints.map { it.taskId }.toHashSet().toLongArray())

        return MutableLiveData(PickupActionResult.Success(waypoints))
    }

    /**
     * Builds two maps for the finish flows. The first pairs each waypoint with its flattened
     * inventory items. The second pairs each task id with its task, looked up once per id. A task
     * that cannot be found is logged and left out of the second map, and callers treat that gap as
     * TASK_NOT_FOUND for the waypoint.
     */
    private fun collectInventoryAndTasks(waypoints: Collection<Waypoint>): Pair<HashMap<Waypoint, MutableList<InventoryItem>>, HashMap<Long, Task>> {
        val waypointsInventoryItems = HashMap<Waypoint, MutableList<InventoryItem>>(waypoints.size)
        val waypointTasks = HashMap<Long, Task>(waypoints.size)

        waypoints.forEach { wp ->
            if (waypointTasks[wp.taskId] == null) {
                val task = taskProvider.getTaskById(wp.taskId)
                if (task == null) {
                    BringgLog.error(
                        logTag,
                        "task not found for clustered waypoint=$wp"
                    )
                } else {
                    waypointTasks[wp.taskId] = task
                }
            }

            // If an equal waypoint appears again, its items are appended to the existing list
            // instead of replacing it.
            val inventoryItems = wp.flattenedInventoryList
            waypointsInventoryItems[wp] =
                    (waypointsInventoryItems[wp] ?: ArrayList(inventoryItems.size)).apply {
                        addAll(inventoryItems)
                    }
        }

        return waypointsInventoryItems to waypointTasks
    }

    /**
     * Checks out the given waypoints task by task. It reports Success with the waypoints actually
     * checked out, then refreshes the ETA, notifies listeners, and sends the finish to the server.
     */
    private fun finishClusteredWaypoints(
        taskWaypointIds: Map<Long, Collection<Long>>,
        callback: ResultCallback<ClusterActionResult>
    ) {
        // Built up front from every requested waypoint id, so the server call below uses the
        // requested ids as given.
        val completedWpIds = taskWaypointIds.values.flatten().toHashSet()

        val logBuilder = StringBuilder()
        val completedTasks = HashSet<Task>()
        val completedWaypoints = LinkedList<Waypoint>()
        // A task that is missing or not available is logged, and all of its waypoints are skipped;
        // the other tasks still proceed.
        taskWaypointIds.forEach { (taskId, wpIds) ->
            val task = taskProvider.getTaskById(taskId)
            if (task == null) {
                BringgLog.error(
                    logTag,
                    "finish cluster pickup error - clustered task not found, taskId=$taskId"
                )
            } else if (!task.isAvailable) {
                BringgLog.error(
                    logTag,
                    "finish cluster pickup error - clustered task state error, task=$task"
                )
            } else {
                wpIds.forEach { wpId ->
                    val wpToCheckout = task.getWayPointById(wpId)
                    // A waypoint id the task does not know is logged both as an error and as a
                    // non-fatal report, and the loop moves on to the next id.
                    if (wpToCheckout == null) {
                        BringgLog.error(
                            logTag,
                            "finish cluster pickup error - waypointId $wpId not found, clustered task=$task"
                        )

                        BringgLog.nonFatal(
                            logTag,
                            "pickup mismatch waypoint ${wpId}not found for task $taskId",
                            NullPointerException("pickup waypoint not found")
                        )
                    } else {
                        // check out the waypoint
                        val realWpId = wpToCheckout.id
                        // A null result from checkout is treated below as the task having no
                        // further waypoint, so the task is completed. A non-null result is passed
                        // on as the waypoint the task moves from.
                        val fromWpId = task.checkout(realWpId, false)
                        // The waypoint is marked complete in the database whether or not this
                        // finishes the whole task.
                        db.completeWayPoint(taskId, realWpId)
                        completedTasks.add(task)
                        completedWaypoints.add(wpToCheckout)

                        // Order for a finished task: the active task is cleared, the task is
                        // completed in the database with ActionType.MANUAL, and only then is the
                        // task reported as removed.
                        if (fromWpId == null) {
                            taskStateListener.onActiveTaskCleared(taskId)
                            BringgLog.info(
                                logTag,
                                "pickup task checkOut completed the task, taskId=$taskId, wayPointId=$realWpId, wayPointIdPosition=${wpToCheckout.position}/${task.size()}}"
                            )
                            db.completeTask(task, wpToCheckout, ActionType.MANUAL)
                            taskStateListener.onTaskRemoved(taskId)
                        } else {
                            // update task

                            task.status = Status.STATUS_ACCEPTED
                            // The status is set to accepted before updateTask, so the stored task
                            // carries it when the listener hears of the partial checkout.
                            db.updateTask(task)
                            taskStateListener.onTaskCheckOutAndNotDone(
                                task,
                                realWpId,
                                fromWpId.id
                            )
                        }

                        // One bracketed entry per checked-out waypoint, written to the log once at
                        // the end.
                        logBuilder.append("[taskId=$taskId, wpId=$realWpId, updatedTaskStatus=${task.status}] ")
                    }
                }
            }
        }

        // The caller gets Success before the ETA refresh, the listener notification and the server
        // call below. A callback that reads task state therefore sees the database updates but
        // runs before the listeners do.
        callback.onResult(ClusterActionResult.Success(completedWaypoints))
        etaHomeSender.sendETAToHomeIfNeeded()
        taskChangedListener.onTasksChanged(completedTasks)

        // The server is contacted only when at least one waypoint id was requested.
        if (completedWpIds.isNotEmpty()) {
            waypointApi.finishPickup(completedWpIds, null)
        }

        BringgLog.info(logTag, "finish cluster pickup, waypoints: $logBuilder")
    }

    /**
     * Called once single waypoint inventory edited.
     * If all inventories are edited - start task checkout if no errors occurred
     */
    private fun onClusterInventoryEdited(
        clusterTask: Task,
        waypoints: Collection<Waypoint>,
        originalWaypoint: Waypoint,
        result: FinishInventoryEditingResult,
        waypointsInventoryItems: HashMap<Waypoint, MutableList<InventoryItem>>,
        waypointsResult: HashMap<Waypoint, FinishInventoryEditingResult>,
        callback: ResultCallback<ClusterActionResult>
    ) {
        BringgLog.info(
            logTag,
            "got cluster task edit inventory result=$result, clusterTask=$clusterTask, originalWaypoint=$originalWaypoint"
        )

        // Keyed by waypoint, so each waypoint counts once toward the size check below.
        waypointsResult[originalWaypoint] = result
        // we will continue only if all waypoints got a result
        if (waypointsResult.size == waypointsInventoryItems.size) {
            // For example, with three waypoints the first two calls only store their results, and
            // the third call resolves all three.
            val pickupResult = resolveEditResult(waypointsResult, waypointsInventoryItems)

            if (pickupResult is ClusterActionResult.Success) {
                // Groups waypoint ids by task. Waypoints (task 7, wp 1), (task 7, wp 2) and (task
                // 9, wp 5) give {7: [1, 2], 9: [5]}.
                val taskWaypointIds = hashMapOf<Long, Collection<Long>>()
                waypoints.forEach { wp ->
                    val wpIds = taskWaypointIds[wp.taskId].orEmpty() + wp.id
                    taskWaypointIds[wp.taskId] = wpIds
                }

                // Tasks are looked up again and the task's own waypoint object is used as the key.
                // Waypoints whose task or id cannot be resolved are left out of this map but stay
                // in taskWaypointIds.
                val waypointTasks = HashMap<Waypoint, Task>()
                waypoints.forEach { wp ->
                    taskProvider.getTaskById(wp.taskId)?.let { task ->
                        task.getWayPointById(wp.id)?.let { waypoint ->
                            waypointTasks[waypoint] = task
                        }
                    }
                }
                // Unlike finishPickup, this path goes through the mandatory and auto-checkout
                // action checks before checking out.
                checkoutWaypoints(waypointTasks, taskWaypointIds, callback)
            } else {
                // Any outcome other than full success is handed back unchanged, and nothing is
                // checked out.
                callback.onResult(pickupResult)
            }
        }
    }

    /**
     * Reduces all per-waypoint editing results to a single ClusterActionResult. Full success wins
     * first. Next comes the mandatory-finish rule, then partially scanned waypoints, then
     * waypoints that did finish, then required actions, then untouched remaining items, and
     * finally a generic error.
     */
    private fun resolveEditResult(
        waypointResults: Map<Waypoint, FinishInventoryEditingResult>,
        waypointInventoryItems: Map<Waypoint, Collection<InventoryItem>>
    ): ClusterActionResult {
        // These maps are keyed by waypoint id, except completedWaypoints, which groups waypoint
        // ids by task id.
        val remainingItems = HashMap<Long, Collection<Inventory>>(waypointResults.size)
        val completedWaypoints = HashMap<Long, Collection<Long>>(waypointResults.size)
        val requiredActions = HashMap<Long, Map<Inventory, Collection<InventoryActionItem>>>(waypointResults.size)
        val errors = HashMap<Long, FinishInventoryEditingResult.Error>(waypointResults.size)

        var completedCount = 0

        waypointResults.forEach { (wp, value) ->
            when (value) {
                is FinishInventoryEditingResult.Error -> errors[wp.id] = value
                is FinishInventoryEditingResult.RemainingItems -> remainingItems[wp.id] = value.items
                is FinishInventoryEditingResult.RequiredActions -> requiredActions[wp.id] = value.requiredActions
                is FinishInventoryEditingResult.Success -> {
                    completedCount++
                    completedWaypoints[wp.taskId] =
                            completedWaypoints[wp.taskId].orEmpty() + wp.id
                }
            }
        }

        // Every waypoint must report Success. For example, three waypoints with three Success
        // results pass here, while two Success results and one RemainingItems result do not.
        if (completedCount == waypointInventoryItems.size) {
            // everything went good!
            BringgLog.info(
                logTag,
                "cluster task edit inventory success, all waypoints completed=$completedWaypoints"
            )
            // Success carries every waypoint that was edited, taken from the inventory map's keys.
            return ClusterActionResult.Success(waypointInventoryItems.keys)
        } else if (remainingItems.isNotEmpty() && configProvider.configuration.isMandatoryClusterFinish) {
            // in case when mandatory cluster finish is enabled - we must ensure ALL remaining items were scanned
            BringgLog.error(
                logTag,
                "cluster task edit inventory failed, configuration doesn't allow partial cluster finish, remainingItems=$remainingItems"
            )
            // With mandatory cluster finish enabled, any unscanned item fails the whole cluster.
            // The remaining items of all waypoints are flattened into one list.
            return ClusterActionResult.RemainingItems(remainingItems.values.flatten())
        } else {
            // this case is valid in multiple cases:
            // 1. when mandatory cluster action is disabled
            // in this case - we will notify the waypoints results as usual
            // 2. when there are no required actions and at least one inventory is edited
            // in that case - some of the items on the waypoint were inventied and we can update them now properly
            val remainingWaypointItems = HashMap<Long, Collection<Inventory>>()
            // A waypoint counts as partially edited only if some of its items were scanned. For
            // example, 4 items with 1 remaining is partial (3/4 collected), while 2 items with 2
            // remaining is not, and that waypoint falls through to the later branches.
            waypointInventoryItems.forEach { (wp, items) ->
                val wpRemainingItems = remainingItems[wp.id]
                val wpItemsCount = items.size

                if (wpRemainingItems != null && wpRemainingItems.size != wpItemsCount) {
                    val inventoriedCount = wpItemsCount - wpRemainingItems.size
                    BringgLog.error(
                        logTag,
                        "cluster task edit inventory failed, waypoint inventory was partially edited, collected $inventoriedCount/$wpItemsCount items (${wpRemainingItems.size} items left), remainingItems=$wpRemainingItems"
                    )
                    remainingWaypointItems[wp.id] = wpRemainingItems
                }
            }

            when {
                // Partially scanned waypoints take priority over every other outcome.
                remainingWaypointItems.isNotEmpty() -> {

                    return ClusterActionResult.RemainingWaypointItems(remainingWaypointItems)
                }

                // At least one waypoint finished, so the finished ids are returned grouped by task
                // id and the other waypoints are left as they are.
                completedWaypoints.isNotEmpty() -> {
                    BringgLog.error(
                        logTag,
                        "cluster task edit inventory failed, no waypoint was completed, remainingItems=$remainingItems"
                    )
                    return ClusterActionResult.DoneClusterWaypoints(completedWaypoints)
                }
                // Reached only when no waypoint finished or was partially scanned, and some still
                // need inventory actions.
                requiredActions.isNotEmpty() -> {
                    BringgLog.error(
                        logTag,
                        "cluster task edit inventory failed, remaining actions left, remainingActions=$requiredActions"
                    )
                    return ClusterActionResult.RequiredInventoryActions(requiredActions)
                }
                remainingItems.isNotEmpty() -> {
                    BringgLog.error(
                        logTag,
                        "cluster task edit inventory failed, remaining items left, remainingItems=$remainingItems"
                    )
                    // Here every listed waypoint has all of its items still remaining, because
                    // partially scanned ones were handled above.
                    return ClusterActionResult.RemainingWaypointItems(remainingItems)
                }
                else -> {
                    BringgLog.error(
                        logTag,
                        "cluster task edit inventory failed, errors found, errors=$errors"
                    )
                    // Only Error results are left at this point. Their details are logged, but the
                    // returned code is always INVALID_TASK.
                    return ClusterActionResult.Error(ClusterActionResult.ErrorCode.INVALID_TASK)
                }
            }
        }
    }

    /**
     * Finishes every waypoint of a cluster task. Error results are delivered synchronously through
     * callback, while the inventory results may arrive later through onClusterInventoryEdited.
     */
    override fun finishClusterTask(taskId: Long, callback: ResultCallback<ClusterActionResult>) {
        if (!shiftStateProvider.isOnShift()) {
            BringgLog.error(logTag, "finish cluster task error - user not on shift")
            callback.onResult(ClusterActionResult.Error(ClusterActionResult.ErrorCode.NOT_ONLINE))
            return
        }

        val clusterTask = taskProvider.getTaskById(taskId)

        if (clusterTask == null) {
            BringgLog.error(
                logTag,
                "finish cluster task error - cluster task not found, taskId=$taskId"
            )
            callback.onResult(ClusterActionResult.Error(ClusterActionResult.ErrorCode.TASK_NOT_FOUND))
        } else {
            // A task without a cluster area cannot be finished as a cluster, so INVALID_TASK is
            // reported.
            val clusterArea = clusterTask.clusterArea
            if (clusterArea == null) {
                BringgLog.error(
                    logTag,
                    "finish cluster task error - cluster task has no cluster area, task=$clusterTask"
                )
                callback.onResult(ClusterActionResult.Error(ClusterActionResult.ErrorCode.INVALID_TASK))
            } else {
                // A LinkedHashSet keeps the cluster's waypoint order and drops equal duplicates.
                val waypoints = LinkedHashSet<Waypoint>()

                (clusterArea as Cluster).wayPoints.forEach { wp ->
                    val localWaypoint = taskProvider.getWayPoint(wp.taskId, wp.id)
                    // The cluster's waypoints are replaced by the locally stored ones. Any that
                    // are missing are logged and dropped, so they are not counted in the
                    // completion check.
                    if (localWaypoint == null) {
                        BringgLog.error(logTag, "can't find local waypoint for wp=$wp")
                    } else {
                        waypoints.add(localWaypoint)
                    }
                }

                // editedWps defines how many results onClusterInventoryEdited waits for.
                val (editedWps, waypointTasks) = collectInventoryAndTasks(waypoints)
                val waypointsResult = HashMap<Waypoint, FinishInventoryEditingResult>(waypoints.size)

                // A waypoint whose task is missing gets an immediate TASK_NOT_FOUND result, so it
                // still counts toward completion and the flow cannot stall waiting for it.
                editedWps.forEach { (wp, items) ->
                    if (waypointTasks[wp.taskId] == null) {
                        onClusterInventoryEdited(
                            clusterTask,
                            waypoints,
                            wp,
                            FinishInventoryEditingResult.Error(FinishInventoryEditingResult.ErrorCode.TASK_NOT_FOUND),
                            editedWps,
                            waypointsResult,
                            callback
                        )
                    } else {
                        // Each waypoint's inventory is finished separately, and the answer joins
                        // the shared waypointsResult map.
                        inventoryActions.finishInventoryEditing(
                            wp,
                            items,
                            object : ResultCallback<FinishInventoryEditingResult> {
                                override fun onResult(result: FinishInventoryEditingResult) {
                                    onClusterInventoryEdited(
                                        clusterTask,
                                        waypoints,
                                        wp,
                                        result,
                                        editedWps,
                                        waypointsResult,
                                        callback
                                    )
                                }
                            })
                    }
                }
            }
        }
    }

    /**
     * Rebuilds both maps from ids and keeps only the tasks and waypoints that can be found, then
     * runs the same action-checked checkout as finishClusterTask.
     */
    override fun finishClusterWaypoints(
        taskWaypointIds: Map<Long, Collection<Long>>,
        callback: ResultCallback<ClusterActionResult>
    ) {
        val fullWaypointTasks = HashMap<Waypoint, Task>()
        val fullWaypointIds = HashMap<Long, Collection<Long>>()

        taskWaypointIds.forEach { (taskId, wpIds) ->
            val task = taskProvider.getTaskById(taskId)
            task?.let {
                wpIds.forEach { wpId ->
                    val wp = task.getWayPointById(wpId)
                    wp?.let {
                        fullWaypointTasks[wp] = task
                        // Appends to the task's existing id list, so several waypoints of one task
                        // end up in one entry.
                        fullWaypointIds[wp.taskId] = fullWaypointIds[wp.taskId].orEmpty() + wp.id
                    }
                }
            }
        }

        checkoutWaypoints(fullWaypointTasks, fullWaypointIds, callback)
    }

    /**
     * Off shift, it returns a LiveData that already holds NOT_ONLINE. Otherwise it returns an
     * empty LiveData at once and posts the result later from the computation executor.
     */
    override fun finishPickup(waypoints: Collection<Waypoint>): LiveData<PickupActionResult> {
        if (!shiftStateProvider.isOnShift()) {
            BringgLog.error(logTag, "finish cluster pickup error - user not on shift")
            return MutableLiveData(PickupActionResult.Error(PickupActionResult.ErrorCode.NOT_ONLINE))
        }

        return MutableLiveData<PickupActionResult>().also { data ->
            executors.computation().execute(object : Runnable {
                override fun run() {
                    // Same collection and per-waypoint result gathering as finishClusterTask, but
                    // the final result is posted to the LiveData. On success it checks out through
                    // finishClusteredWaypoints with no action checks.
                    val (editedWps, waypointTasks) = collectInventoryAndTasks(waypoints)
                    val waypointsResult =
                        HashMap<Waypoint, FinishInventoryEditingResult>(waypoints.size)

                    editedWps.forEach { (wp, items) ->
                        if (waypointTasks[wp.taskId] == null) {
                            waypointsResult[wp] =
                                FinishInventoryEditingResult.Error(FinishInventoryEditingResult.ErrorCode.TASK_NOT_FOUND)

                            // The missing-task result is stored synchronously, and the same
                            // completion check then runs, so it still counts when it is the last
                            // result.
                            if (waypointsResult.size == editedWps.size) {
                                val pickupResult =
                                    resolveEditResult(waypointsResult, editedWps)

                                if (pickupResult is ClusterActionResult.Success) {
                                    val taskWaypointIds = hashMapOf<Long, Collection<Long>>()
                                    waypoints.forEach { wp ->
                                        val wpIds = taskWaypointIds[wp.taskId].orEmpty() + wp.id
                                        taskWaypointIds[wp.taskId] = wpIds
                                    }

                                    finishClusteredWaypoints(taskWaypointIds, object
                                        : ResultCallback<ClusterActionResult> {
                                        override fun onResult(result: ClusterActionResult) {
                                            // postValue is used because this runs on the
                                            // computation executor, not the main thread; other
                                            // outcomes from resolveEditResult are posted directly.
                                            data.postValue(PickupActionResult.from(result))
                                        }
                                    })
                                } else {
                                    data.postValue(PickupActionResult.from(pickupResult))
                                }
                            }
                        } else {
                            // The answer may arrive later on another callback path, which is why
                            // results are posted rather than set.
                            inventoryActions.finishInventoryEditing(
                                wp,
                                items,
                                object : ResultCallback<FinishInventoryEditingResult> {
                                    override fun onResult(result: FinishInventoryEditingResult) {
                                        // The last waypoint to answer triggers the resolution, in
                                        // the same way as the missing-task branch above.
                                        waypointsResult[wp] = result
                                        if (waypointsResult.size == editedWps.size) {
                                            val pickupResult =
                                                resolveEditResult(waypointsResult, editedWps)

                                            if (pickupResult is ClusterActionResult.Success) {
                                                val taskWaypointIds =
                                                    hashMapOf<Long, Collection<Long>>()
                                                waypoints.forEach { wp ->
                                                    val wpIds =
                                                        taskWaypointIds[wp.taskId].orEmpty() + wp.id
                                                    taskWaypointIds[wp.taskId] = wpIds
                                                }

                                                finishClusteredWaypoints(taskWaypointIds, object
                                                    : ResultCallback<ClusterActionResult> {
                                                    override fun onResult(result: ClusterActionResult) {
                                                        data.postValue(PickupActionResult.from(result))
                                                    }
                                                })
                                            } else {
                                                data.postValue(PickupActionResult.from(pickupResult))
                                            }
                                        }
                                    }
                                })
                        }
                    }
                }
            })
        }
    }

    /**
     * Mirrors arrivePickup. Off shift it returns NOT_ONLINE; otherwise it returns Success at once
     * after the local, database and server updates.
     */
    override fun startPickup(waypoints: Collection<Waypoint>): LiveData<PickupActionResult> {
        if (!shiftStateProvider.isOnShift()) {
            BringgLog.error(logTag, "start cluster pickup error - user not on shift")
            return MutableLiveData(PickupActionResult.Error(PickupActionResult.ErrorCode.NOT_ONLINE))
        }

        // Here the listener is notified before the bulk database write, which is the reverse of
        // the order in arrivePickup.
        val updatedTasks = statusUpdater.startCluster(taskProvider, db, waypoints)
        taskChangedListener.onTasksChanged(updatedTasks)
        db.massStartWaypoints(waypoints.toTypedArray(), System.currentTimeMillis())
        // As with check-in, the server receives each task id once, even when a task has several
        // clustered waypoints.
        tasksApi.massStart(waypoints.map { it.taskId }.toHashSet().toLongArray())

        return MutableLiveData(PickupActionResult.Success(waypoints))
    }
}
