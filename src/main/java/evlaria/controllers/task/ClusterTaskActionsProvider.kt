/*
 * Gathers task actions across all waypoints of a cluster area and merges them into one set handed
 * to a ResultCallback. For each cluster waypoint it looks up the current task and waypoint through
 * TaskProvider, takes candidate actions from the caller's TaskActionsProvider, keeps those passing
 * isEligibleAction, and in two methods runs TaskActionRuleEvaluator.applyRuleUpdates before
 * merging. Those two methods return an empty set when the supportClusterActions flag is off, and
 * use a shared countdown so the caller hears back after every waypoint has reported.
 * getRemainingCancelActions skips rule updates and answers synchronously with the given reason id.
 */
package evlaria.controllers.task

import evlaria.content.ResultCallback
import evlaria.content.TaskActionRuleEvaluator
import evlaria.controllers.TaskActionsProvider
import evlaria.models.Cluster
import evlaria.models.configuration.TaskAction
import evlaria.models.configuration.TaskActionItem
import evlaria.models.tasks.ClusterArea
import evlaria.models.tasks.Task
import evlaria.models.tasks.Waypoint
import evlaria.providers.ConfigProvider
import evlaria.providers.TaskProvider

class ClusterTaskActionsProvider(
    private val configProvider: ConfigProvider,
    private val taskProvider: TaskProvider
) {
    /**
     * Only actions of these types are offered at cluster level; any other TaskAction is dropped by
     * isEligibleAction.
     */
    private val supportedActionTypes: HashSet<TaskAction> = hashSetOf(
        TaskAction.ASK_QUESTION,
        TaskAction.FORM,
        TaskAction.TAKE_NOTE,
        TaskAction.TAKE_PICTURE,
        TaskAction.TAKE_SIGNATURE,
        TaskAction.TAKE_SCAN,
        TaskAction.COMMENT_ADDRESS,
        TaskAction.TAKE_TIP
    )

    /**
     * Collects the configured, eligible actions of every waypoint in the cluster after rule
     * updates; clusterArea must be a Cluster, or the cast below throws ClassCastException.
     */
    fun getAllActionsWithUpdatedRules(
        clusterArea: ClusterArea,
        taskActionsProvider: TaskActionsProvider,
        callback: ResultCallback<Collection<TaskActionItem>>,
        actionItemFilter: (TaskActionItem) -> Boolean
    ) {
        if (!configProvider.configuration.featureFlags.supportClusterActions) {
            callback.onResult(emptySet())
            return
        }

        // A set, so an item equal to one already merged from another waypoint is kept once.
        val allActionItems: MutableCollection<TaskActionItem> = mutableSetOf()
        // Counts down as each waypoint's rule updates arrive; the callback fires at zero.
        var fetchesPending = (clusterArea as Cluster).wayPoints.size
        // With no waypoints the loop below does nothing, so this is the only place the callback
        // fires.
        if (fetchesPending == 0) {
            callback.onResult(allActionItems)
        }
        clusterArea.wayPoints.forEach { waypoint ->
            val task = taskProvider.getTaskById(waypoint.taskId)
            val actualWaypoint = task?.getWayPointById(waypoint.id)
            // A waypoint whose task or waypoint can't be found still counts down; e.g. with 3
            // waypoints and one missing, the count drops to 2 here and the callback waits for the
            // two rule-update results.
            if (task == null || actualWaypoint == null) {
                fetchesPending -= 1
                if (fetchesPending <= 0) {
                    callback.onResult(allActionItems)
                }
                return@forEach
            }
            val configuredActionItems: Collection<TaskActionItem> =
                taskActionsProvider.getActionsByConfiguration(task)
            val applicableActionItems = configuredActionItems.filter {
                isEligibleAction(it, actionItemFilter, taskActionsProvider, task, actualWaypoint)
            }
            // Each waypoint's rule update merges its result and decrements the count; only the
            // decrement reaching zero delivers the merged set.
            TaskActionRuleEvaluator.applyRuleUpdates(actualWaypoint.taskId, actualWaypoint.id, applicableActionItems, object: ResultCallback<Collection<TaskActionItem>> {
                override fun onResult(result: Collection<TaskActionItem>) {
                    allActionItems.addAll(result)
                    fetchesPending -= 1
                    if (fetchesPending <= 0) {
                        callback.onResult(allActionItems)
                    }
                }
            })
        }
    }

    /**
     * Short-circuits left to right, so the caller's filter and isValidAction run only for
     * supported action types.
     */
    fun isEligibleAction(actionItem: TaskActionItem, actionItemFilter: (TaskActionItem) -> Boolean,
                                 taskActionsProvider: TaskActionsProvider, task: Task, waypoint: Waypoint)
    = supportedActionTypes.contains(actionItem.taskAction) && actionItemFilter.invoke(actionItem) &&
            taskActionsProvider.isValidAction(task, actionItem, waypoint)

    /**
     * Unions the remaining actions of every resolvable waypoint and passes them with reasonId;
     * waypoints whose task or waypoint lookup returns null are skipped rather than failing.
     */
    fun getRemainingCancelActions(clusterArea: ClusterArea, reasonId: Int, actions: Collection<TaskActionItem>,
                                  taskActionsProvider: TaskActionsProvider, callback: ResultCallback<Pair<Int, Collection<TaskActionItem>>>) {
        val remainingActions = mutableSetOf<TaskActionItem>()
        (clusterArea as Cluster).wayPoints.forEach { clusterWP ->
            val task = taskProvider.getTaskById(clusterWP.taskId)
            val curWaypoint = task?.getWayPointById(clusterWP.id)
            curWaypoint?.let {
                remainingActions += taskActionsProvider.getRemainingActions(curWaypoint, task, actions, false)
            }
        }
        // Runs once, after the loop, even if no waypoint was resolvable, in which case the set is
        // empty.
        callback.onResult(Pair(reasonId, remainingActions))
    }

    /**
     * Like getAllActionsWithUpdatedRules, but starts from each waypoint's top-level mandatory
     * actions and reports only those still remaining after rule updates.
     */
    fun getRemainingMandatoryWaypointActions(
        clusterArea: ClusterArea, taskActionsProvider: TaskActionsProvider,
        callback: ResultCallback<Collection<TaskActionItem>>,
        actionItemFilter: (TaskActionItem) -> Boolean
    ) {
        if (!configProvider.configuration.featureFlags.supportClusterActions) {
            callback.onResult(emptySet())
            return
        }

        val allRemainingActions: MutableCollection<TaskActionItem> = mutableSetOf()
        // Counts down as each waypoint's rule updates arrive; the callback fires at zero.
        var fetchesPending = (clusterArea as Cluster).wayPoints.size
        if (fetchesPending == 0) {
            callback.onResult(allRemainingActions)
        }
        clusterArea.wayPoints.forEach { waypoint ->
            val task = taskProvider.getTaskById(waypoint.taskId)
            val actualWaypoint = task?.getWayPointById(waypoint.id)
            // Unresolvable waypoints count down without contributing, matching the handling in
            // getAllActionsWithUpdatedRules.
            if (task == null || actualWaypoint == null) {
                fetchesPending -= 1
                if (fetchesPending <= 0) {
                    callback.onResult(allRemainingActions)
                }
                return@forEach
            }
            val allActionItems: Collection<TaskActionItem> =
                taskActionsProvider.getTopLevelMandatoryActions(actualWaypoint, task)
            val applicableActionItems = allActionItems.filter {
                isEligibleAction(it, actionItemFilter, taskActionsProvider, task, actualWaypoint)
            }

            TaskActionRuleEvaluator.applyRuleUpdates(actualWaypoint.taskId, actualWaypoint.id, applicableActionItems, object: ResultCallback<Collection<TaskActionItem>> {
                override fun onResult(result: Collection<TaskActionItem>) {
                    // Mandatory status is checked again on the updated rules, so an action the
                    // update made optional is dropped here.
                    val mandatoryActions = result.filter { it.rule.isMandatory }
                    // The captured task and waypoint belong to this iteration, so each result is
                    // checked against its own waypoint.
                    val remainingActions = taskActionsProvider.getRemainingActions(actualWaypoint, task, mandatoryActions, true)
                    allRemainingActions.addAll(remainingActions)
                    fetchesPending -= 1
                    if (fetchesPending <= 0) {
                        callback.onResult(allRemainingActions)
                    }
                }
            })
        }
    }
}
