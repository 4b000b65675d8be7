/*
 * Decides whether a task may be started and reports one AppTaskStartResult through a callback.
 * Checks run in a fixed order: the task's stored start result, the start-time window, priority
 * enforcement, transport-type selection, and finally start actions. Each failing check reports and
 * returns, so later checks never run. Start actions are looked up either for every waypoint of the
 * task's cluster or for the task alone. On the cluster path, one lookup per waypoint feeds three
 * shared sets, and dispatchStartActions runs once a countdown over the waypoints reaches zero.
 */
package com.galvoria.client.controllers.actions.task.start

import com.galvoria.client.controllers.actions.task.DoneWaypointActionCache
import evlaria.actions.ActionData
import evlaria.content.ResultCallback
import evlaria.content.actions.TaskActionsDisplayDataStore
import evlaria.controllers.TaskActionsProvider
import evlaria.driver.model.result.TaskStartResult
import evlaria.logging.BringgLog
import evlaria.models.Cluster
import evlaria.models.TaskPriorityEnforcementType
import evlaria.models.configuration.TaskActionItem
import evlaria.models.tasks.Task
import evlaria.providers.ConfigProvider
import evlaria.providers.TaskProvider
import evlaria.util.ext.toActionData

/**
 * Holds only the injected providers and stores, so nothing is carried over between calls to
 * getStartTaskResult apart from what those collaborators keep.
 */
class StartTaskValidator(private val configProvider: ConfigProvider,
                         private val taskProvider: TaskProvider,
                         private val taskActionsProvider: TaskActionsProvider,
                         private val actionsDisplayDataStore: TaskActionsDisplayDataStore) {

    private val logTag = "StartTaskValidator"

    /**
     * The result is delivered only through callback, never returned. For the action checks it is
     * sent from inside the callbacks passed to taskActionsProvider, so the caller must not assume
     * it has arrived when this method returns.
     */
    fun getStartTaskResult(task: Task,
                           taskStartInteractionType: Int,
                           doneWaypointActionCache: DoneWaypointActionCache,
                           callback: ResultCallback<AppTaskStartResult>) {
        val taskStartResult = task.startTaskResult
        // Any stored result other than Success is converted and passed through as is, and none of
        // the checks below are evaluated.
        if (taskStartResult !is TaskStartResult.Success) {
            callback.onResult(taskStartResult.toStartTaskResult())
            return
        }
        // can task be started?
        val minutesBeforePlannedStartTimeAllowed =
                configProvider.configuration.minutesBeforeDriverCanStartTask
        // The configured minutes are widened to Long for canBeStarted. On failure the planned
        // start is handed back in StartTimeError so the caller can show when starting becomes
        // possible.
        if (!task.canBeStarted(minutesBeforePlannedStartTimeAllowed.toLong())) {
            BringgLog.error(logTag, "start task error - too early to start" +
                    " taskId=${task.id}," +
                    " plannedTime=${task.plannedStartTime}," +
                    " threshold=$minutesBeforePlannedStartTimeAllowed")
            val start = task.plannedStart
            callback.onResult(AppTaskStartResult.StartTimeError(task, start))
            return
        }

        // lower priority tasks can't be started when another task with higher priority exists
        if (taskStartInteractionType == 0) {
            val doNotStartLowerPriorityTasksOption =
                    configProvider.configuration.taskPriorityEnforcementRule
            // NONE switches enforcement off. Any other rule is copied into the result so the
            // caller knows which rule blocked the start.
            if (TaskPriorityEnforcementType.NONE != doNotStartLowerPriorityTasksOption) {
                val priority = task.priority
                val higherPriorityTask = taskProvider.highestPriorityTask
                // A smaller number counts as higher priority here. For example, a task with
                // priority 3 is blocked when the highest-priority task has priority 1, because 1 <
                // 3. Equal priorities pass, so a task that is itself the highest-priority one is
                // not blocked.
                if (higherPriorityTask != null && higherPriorityTask.priority < priority) {
                    BringgLog.warn(logTag, "error trying to start taskId=${task.id}, priority=$priority" +
                            " - found task with higher priority taskId=${higherPriorityTask.id}," +
                            " priority=${higherPriorityTask.priority}")
                    BringgLog.error(logTag, "start task error - higher priority task found, taskId=${task.id}")
                    callback.onResult(
                        AppTaskStartResult.HigherPriorityTaskStartFound(
                            task,
                            configProvider.configuration.taskPriorityEnforcementRule,
                            higherPriorityTask
                        )
                    )
                    return
                }
            }
        }

        // choose transportation stage
        val allowChooseActivityTypeForNextWaypoint =
                configProvider.configuration.allowChooseActivityTypeForNextWaypoint
        // Both the configuration flag and the cache entry for this task and its current waypoint
        // must ask for it before the user is sent to choose a transportation type.
        if (allowChooseActivityTypeForNextWaypoint
            && doneWaypointActionCache.needsToShow(task.id, task.currentWayPointId)) {
            BringgLog.error(logTag, "start task error - user activity type not set for task," +
                    " taskId=${task.id}")
            callback.onResult(AppTaskStartResult.SelectTransportation(task))
            return
        }

        val clusterArea = task.clusterArea
        // The cluster path needs the feature flag, a non-null cluster and at least one cluster
        // waypoint. A cluster with no waypoints falls through to the single-task path.
        if (configProvider.configuration.featureFlags.supportClusterActions
            && clusterArea != null
            && (clusterArea as Cluster).wayPoints.isNotEmpty()
        ) {
            // LinkedHashSet keeps the order in which actions arrive and drops an action reported
            // by more than one waypoint. All three sets are shared by every waypoint callback
            // below.
            val notDisplayedActions: MutableSet<TaskActionItem> = LinkedHashSet()
            val uncompletedMandatoryStartActionsOfCluster: MutableSet<TaskActionItem> =
                LinkedHashSet()
            val clusterActionsResult: MutableSet<TaskActionItem> = LinkedHashSet()

            // Counts down once per waypoint, either on the missing-task branch or at the end of
            // that waypoint's callback, and the step that reaches zero dispatches. For example,
            // with 3 waypoints where one task is missing, the count drops 3→2 at once and the two
            // callbacks take it to 1 and then 0.
            var remainingCallbacks = clusterArea.wayPoints.size

            for (clusterWayPoint in clusterArea.wayPoints) {
                val waypointTask = taskProvider.getTaskById(clusterWayPoint.taskId)
                // A waypoint whose task is not found contributes nothing but must still decrement
                // the count, otherwise the dispatch would never happen.
                if (waypointTask == null) {
                    if (--remainingCallbacks <= 0) {
                        // last one
                        dispatchStartActions(
                            task,
                            notDisplayedActions,
                            uncompletedMandatoryStartActionsOfCluster,
                            clusterActionsResult,
                            callback
                        )
                    }
                    continue
                }
                // One action lookup per cluster waypoint, using that waypoint's own task rather
                // than the task being started.
                taskActionsProvider.getStartTaskTopLevelActions(
                    waypointTask,
                    object : ResultCallback<Collection<TaskActionItem>> {
                        override fun onResult(actions: Collection<TaskActionItem>) {
                            // Empty action lists and waypoints not found inside waypointTask add
                            // nothing to the sets, but still reach the countdown at the end of
                            // onResult.
                            if (actions.isNotEmpty()) {
                                val wayPoint = waypointTask.getWayPointById(clusterWayPoint.id)
                                // getRemainingActions is called twice per waypoint: with true here
                                // to narrow the actions for the display check, and with false
                                // below for the mandatory check.
                                wayPoint?.let { wayPoint ->
                                    val remainingActions: Collection<TaskActionItem> =
                                        taskActionsProvider.getRemainingActions(
                                            wayPoint,
                                            waypointTask,
                                            actions,
                                            true
                                        )
                                    // The action data is tagged with the started task's id and
                                    // current waypoint, while the display store below is queried
                                    // with the waypoint's own task id.
                                    val actionDataList: Collection<ActionData> =
                                        remainingActions.map { actionItem ->
                                            actionItem.toActionData(
                                                task.id,
                                                task.currentWayPointId
                                            )
                                        }

                                    // actions that were not displayed
                                    val notDisplayedTaskActions: Collection<ActionData> =
                                        actionsDisplayDataStore.getActionsHasToBeShown(
                                            waypointTask.id,
                                            actionDataList
                                        )

                                    if (notDisplayedTaskActions.isNotEmpty()) {
                                        BringgLog.error(
                                            logTag,
                                            "start task error - task actions not shown, taskId=${waypointTask.id}"
                                        )
                                        // Only the underlying TaskActionItem is kept, so
                                        // dispatchStartActions can build the action data for all
                                        // waypoints the same way.
                                        notDisplayedActions.addAll(
                                            notDisplayedTaskActions.map { it.actionItem })
                                    }

                                    // actions that were not complete but rule determines that they must be done in order to allow the task start
                                    val mandatoryActions =
                                        remainingActions.filter { it.rule.isMandatory }

                                    val uncompletedMandatoryStartActions =
                                        taskActionsProvider.getRemainingActions(
                                            wayPoint,
                                            waypointTask,
                                            mandatoryActions,
                                            false
                                        )

                                    if (uncompletedMandatoryStartActions.isNotEmpty()) {
                                        BringgLog.error(
                                            logTag,
                                            "start task error - mandatory start task actions not completed, taskId=${waypointTask.id}, actions=$uncompletedMandatoryStartActions"
                                        )
                                        uncompletedMandatoryStartActionsOfCluster.addAll(
                                            uncompletedMandatoryStartActions
                                        )
                                    }

                                    // All top-level actions of this waypoint are added, not just
                                    // the remaining ones; this union becomes the Success payload.
                                    clusterActionsResult.addAll(actions)
                                }
                            }
                            // Runs whether or not this waypoint added anything, so every waypoint
                            // that reaches its callback takes the count one step toward zero.
                            if (--remainingCallbacks <= 0) {
                                // last one
                                dispatchStartActions(
                                    task,
                                    notDisplayedActions,
                                    uncompletedMandatoryStartActionsOfCluster,
                                    clusterActionsResult,
                                    callback
                                )
                            }
                        }
                    }
                )
            }
        } else {
            // not a cluster handling
            taskActionsProvider.getStartTaskTopLevelActions(
                task,
                object : ResultCallback<Collection<TaskActionItem>> {
                    // Single-task path. The display check wins over the mandatory check, and an
                    // empty action list goes straight to Success with an empty list.
                    override fun onResult(actions: Collection<TaskActionItem>) {
                        if (actions.isNotEmpty()) {
                            val actionDataList: Collection<ActionData> =
                                actions.map { actionItem ->
                                    actionItem.toActionData(
                                        task.id,
                                        task.currentWayPointId
                                    )
                                }

                            // actions that were not displayed
                            val notDisplayedTaskActions: Collection<ActionData> =
                                actionsDisplayDataStore.getActionsHasToBeShown(task.id, actionDataList)

                            // Actions still waiting to be shown block the start. The display store
                            // is passed along with the result, presumably so the caller can record
                            // them as shown.
                            if (notDisplayedTaskActions.isNotEmpty()) {
                                BringgLog.error(
                                    logTag,
                                    "start task error - task actions not shown, taskId=${task.id}"
                                )
                                callback.onResult(
                                    AppTaskStartResult.DisplayActionsRequired(
                                        task, notDisplayedTaskActions, actionsDisplayDataStore
                                    )
                                )
                                return
                            }

                            // check for mandatory actions
                            val currentWayPoint = task.currentWayPoint ?: task.firstWayPoint
                            currentWayPoint?.let { wayPoint ->
                                // actions that were not complete but rule determines that they must be done in order to allow the task start
                                val mandatoryActions = actions.filter { it.rule.isMandatory }

                                val uncompletedMandatoryStartActions =
                                    taskActionsProvider.getRemainingActions(
                                        wayPoint,
                                        task,
                                        mandatoryActions,
                                        false
                                    )

                                if (uncompletedMandatoryStartActions.isNotEmpty()) {
                                    BringgLog.error(
                                        logTag,
                                        "start task error - mandatory start task actions not completed, taskId=${task.id}, actions=$uncompletedMandatoryStartActions"
                                    )
                                    // The blocking items are converted to action data tagged with
                                    // this task and its current waypoint, matching the form used
                                    // in the Success result.
                                    val uncompletedMandatoryActionsDataList =
                                        uncompletedMandatoryStartActions.map { actionItem ->
                                            actionItem.toActionData(
                                                task.id,
                                                task.currentWayPointId
                                            )
                                        }
                                    callback.onResult(
                                        AppTaskStartResult.RequiredActions(
                                            task, uncompletedMandatoryActionsDataList, actionsDisplayDataStore
                                        )
                                    )
                                    return
                                }
                            }
                        }

                        // Reached when actions is empty, when every action has been shown and all
                        // mandatory ones are complete, or when there is no waypoint to check
                        // against.
                        callback.onResult(
                            AppTaskStartResult.Success(task, actions.map { actionItem ->
                                actionItem.toActionData(
                                    task.id,
                                    task.currentWayPointId
                                )
                            }))
                    }
                })
        }
    }

    /**
     * Final step of the cluster path, applying the same precedence as the single-task path to the
     * merged sets. Actions still to be shown come first, then uncompleted mandatory actions,
     * otherwise Success with every collected action. Items from all waypoints are converted using
     * the started task's id and current waypoint.
     */
    private fun dispatchStartActions(
        task: Task,
        notDisplayedActions: MutableSet<TaskActionItem>,
        uncompletedMandatoryStartActionsOfCluster: MutableSet<TaskActionItem>,
        actions: MutableSet<TaskActionItem>,
        callback: ResultCallback<AppTaskStartResult>
    ) {
        if (notDisplayedActions.isNotEmpty()) {
            BringgLog.error(
                logTag,
                "start task error - task actions not shown, taskId=${task.id}"
            )
            callback.onResult(
                AppTaskStartResult.DisplayActionsRequired(
                    task,
                    notDisplayedActions.map { actionItem ->
                        actionItem.toActionData(
                            task.id,
                            task.currentWayPointId
                        )
                    },
                    actionsDisplayDataStore
                )
            )
        } else if (uncompletedMandatoryStartActionsOfCluster.isNotEmpty()) {
            BringgLog.error(
                logTag,
                "start task error - mandatory start task actions not completed, taskId=${task.id}, actions=$uncompletedMandatoryStartActionsOfCluster"
            )
            callback.onResult(
                AppTaskStartResult.RequiredActions(
                    task,
                    uncompletedMandatoryStartActionsOfCluster.map { actionItem ->
                        actionItem.toActionData(
                            task.id,
                            task.currentWayPointId
                        )
                    },
                    actionsDisplayDataStore
                )
            )
        } else {
            callback.onResult(
                AppTaskStartResult.Success(task, actions.map { actionItem ->
                    actionItem.toActionData(
                        task.id,
                        task.currentWayPointId
                    )
                })
            )
        }
    }
}
