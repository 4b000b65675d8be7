/*
 * Decides which task actions apply to a task's waypoint and which mandatory ones are not yet done,
 * mostly reporting through ResultCallback. Most public methods first check for a cluster area; if
 * there is one, they hand off to ClusterTaskActionsProvider with one of the filter objects and
 * this provider. Otherwise actions come from the task itself or from task-configuration, tag or
 * global configuration. They are kept only if valid for the task type and waypoint, and usually go
 * through TaskActionRuleEvaluator before delivery. getRemainingActions then checks the mandatory
 * ones against evidence on the waypoint. isBrowserOpenedMap is the only mutable state and is
 * filled by updateBrowserOpened.
 */
package evlaria.controllers

import androidx.annotation.VisibleForTesting
import androidx.collection.LongSparseArray
import evlaria.content.ResultCallback
import evlaria.content.TaskActionRuleEvaluator
import evlaria.controllers.task.ClusterTaskActionsProvider
import evlaria.logging.BringgLog
import evlaria.models.Cluster
import evlaria.models.DoneQuestion
import evlaria.models.User
import evlaria.models.configuration.Configuration
import evlaria.models.configuration.TaskAction
import evlaria.models.configuration.TaskActionItem
import evlaria.models.configuration.task_cancel.TaskCancelConfig
import evlaria.models.configuration.task_cancel.TaskCancelType
import evlaria.models.enums.ActionRule
import evlaria.models.enums.NoteType
import evlaria.models.tasks.ClusterArea
import evlaria.models.tasks.Task
import evlaria.models.tasks.Waypoint
import evlaria.providers.ConfigProvider
import evlaria.providers.LocalUserProvider
import evlaria.providers.TaskProvider
import evlaria.tasks.NoteActionsExecutor
import evlaria.util.annotations.Mockable

@Mockable
open class TaskActionsProvider(private val configProvider: ConfigProvider,
                               private val localUserProvider: LocalUserProvider,
                               private val clusterTaskActionsProvider: ClusterTaskActionsProvider) {

    /**
     * Log tag passed to every BringgLog call in this class.
     */
    open val TAG = "TaskActionsProvider"

    /**
     * Maps a waypoint id to the titles of browser actions that were opened there.
     * updateBrowserOpened writes it and getRemainingActions reads it to mark OPEN_IFRAME actions
     * as finished. It lives only in memory in this instance.
     */
    @VisibleForTesting
    open val isBrowserOpenedMap: LongSparseArray<MutableSet<String>> = LongSparseArray()

    /**
     * Returns the first item equal to the given one under TaskActionItem equality, or null when
     * the collection is null, empty or has no match. It is used to find the same action in the
     * next configuration level.
     */
    @VisibleForTesting
    open fun findAction(taskActionItem: TaskActionItem, actions: Collection<TaskActionItem>?): TaskActionItem? {
        if (actions == null || actions.isEmpty()) {
            return null
        }
        return actions.firstOrNull { it == taskActionItem }
    }

    /**
     * Picks one source in priority order: the task's own actions, then the task-configuration
     * entry for taskConfigurationId, then the tag entry for tagId, then the global taskActions.
     * Only the task-configuration and tag lists pass through filterConfiguredActions. A found
     * task-configuration entry wins even if its filtered list is empty, because only a missing map
     * entry falls through the elvis chain. The result is a new LinkedHashSet, so order is kept and
     * duplicates are dropped.
     */
    internal open fun getActionsByConfiguration(task: Task): MutableSet<TaskActionItem> {
        return if (task.actions.isNotEmpty()) {
            LinkedHashSet(task.actions)
        } else {
            configProvider.configuration.let { configuration ->
                configuration.taskActionsConfig[task.taskConfigurationId]?.
                        let { LinkedHashSet(filterConfiguredActions(configuration, task, it.taskActionList, TASK_CONFIGURATION_LEVEL)) } ?: configuration.tagActionsConfig[task.tagId]?.
                        let { LinkedHashSet(filterConfiguredActions(configuration, task, it.taskActionList, TAG_CONFIGURATION_LEVEL)) } ?: LinkedHashSet(configuration.taskActions)
            }
        }
    }

    /**
     * Returns top-level actions with promptDriverAfterCheckIn set; the predicate matches
     * PromptAfterCheckInFilter, which the cluster path uses. applyRuleUpdates delivers the result
     * to the callback.
     */
    open fun getActionsForAfterCheckInPrompt(targetWayPoint: Waypoint, task: Task, callback: ResultCallback<Collection<TaskActionItem>>) {
        // The return inside let leaves the whole method, so the code below runs only when the task
        // has no cluster area; the same pattern recurs in the methods that follow.
        task.clusterArea?.let {
            clusterTaskActionsProvider.getAllActionsWithUpdatedRules(it, this, callback, PromptAfterCheckInFilter)
            return
        }
        getAllActionsWithUpdatedRules(targetWayPoint, task).filterTo(LinkedHashSet()) {
            it.isTopLevel && it.promptDriverAfterCheckIn
        }.also {
            TaskActionRuleEvaluator.applyRuleUpdates(task.id, targetWayPoint.id, it, callback)
        }
    }

    /**
     * Returns all actions valid for the waypoint after rule updates; the cluster path gets
     * AllActionsFilter, so nothing is narrowed there.
     */
    open fun getAllActionsWithUpdatedRules(targetWayPoint: Waypoint, task: Task, callback: ResultCallback<Collection<TaskActionItem>>) {
        task.clusterArea?.let {
            clusterTaskActionsProvider.getAllActionsWithUpdatedRules(it, this, callback, AllActionsFilter)
            return
        }
        getAllActionsWithUpdatedRules(targetWayPoint, task).filterTo(LinkedHashSet()) {
            isValidAction(task, it, targetWayPoint)
        }.also {
            TaskActionRuleEvaluator.applyRuleUpdates(task.id, targetWayPoint.id, it, callback)
        }
    }

    /**
     * Returns actions whose rule is AUTO_ON_CHECKOUT, including ones that are not top-level.
     * Unlike its sibling methods, the non-cluster result goes straight to the callback without
     * TaskActionRuleEvaluator.
     */
    open fun getAutoCheckoutActions(targetWayPoint: Waypoint, task: Task, callback: ResultCallback<Collection<TaskActionItem>>) {
        task.clusterArea?.let {
            clusterTaskActionsProvider.getAllActionsWithUpdatedRules(it, this, callback, AutoCheckoutFilter)
            return
        }
        val autoCheckoutActions = getAllActionsWithUpdatedRules(targetWayPoint, task).filter {
            AutoCheckoutFilter(it)
        }
        callback.onResult(autoCheckoutActions)
    }

    /**
     * Resolves a DEFAULT_FROM_CONFIGURATION item by walking upward: task actions, then the
     * task-configuration list, then the tag list, then the global taskActions. An item with any
     * other rule is returned as is, which ends the walk. A missing entry or a missing equal item
     * gives null. At the tag level the global match is returned without checking its rule again.
     * Example: a task item with DEFAULT, found as DEFAULT in the task configuration and as
     * MANDATORY_BEFORE_CHECKOUT in the tag list, resolves to that tag item. A task-configuration
     * item whose task has no tag entry resolves to null; it does not skip to the global list.
     */
    @VisibleForTesting
    open fun findTaskActionInConfiguration(config: Configuration, taskActionItem: TaskActionItem, task: Task, currentConfigurationType: Int): TaskActionItem? {
        if (taskActionItem.rule != ActionRule.DEFAULT_FROM_CONFIGURATION) {
            return taskActionItem
        }
        return when (currentConfigurationType) {
            TASK_CONFIGURATION_LEVEL -> {
                config.tagActionsConfig?.get(task.tagId)?.let {
                    val action = findAction(taskActionItem, it.taskActionList)
                    action?.let { findTaskActionInConfiguration(config, it, task, TAG_CONFIGURATION_LEVEL) }
                }
            }
            TAG_CONFIGURATION_LEVEL -> {
                findAction(taskActionItem, config.taskActions)
            }
            TASK_LEVEL -> {
                config.taskActionsConfig?.get(task.taskConfigurationId)?.let {
                    val action = findAction(taskActionItem, it.taskActionList)
                    action?.let { findTaskActionInConfiguration(config, it, task, TASK_CONFIGURATION_LEVEL) }
                }
            }
            else -> return null
        }
    }

    /**
     * Keeps MANDATORY_BEFORE_CHECKOUT and USE_RULE_FACTORY items. It also keeps
     * DEFAULT_FROM_CONFIGURATION items whose resolved action exists and is not ALLOWED; every
     * other rule is dropped. The original items are kept, not the resolved ones, so a kept DEFAULT
     * item still carries rule DEFAULT_FROM_CONFIGURATION. The result is never null.
     */
    @VisibleForTesting
    open fun getRulesByTaskActionList(actionList: Collection<TaskActionItem>, config: Configuration, task: Task, currentConfigurationType: Int): Set<TaskActionItem>? {
        val topActions = LinkedHashSet(actionList)
        val iterator = topActions.iterator()
        // An explicit iterator lets items be removed during traversal without a
        // ConcurrentModificationException.
        while (iterator.hasNext()) {
            val actionItem = iterator.next()
            if (actionItem.rule != ActionRule.MANDATORY_BEFORE_CHECKOUT && actionItem.rule != ActionRule.DEFAULT_FROM_CONFIGURATION && actionItem.rule != ActionRule.USE_RULE_FACTORY) {
                iterator.remove()
            } else if (actionItem.rule == ActionRule.DEFAULT_FROM_CONFIGURATION) {
                val taskActionFromConfiguration = findTaskActionInConfiguration(config, actionItem, task, currentConfigurationType)
                if (taskActionFromConfiguration == null || taskActionFromConfiguration.rule == ActionRule.ALLOWED) {
                    iterator.remove()
                }
            }
        }
        return topActions
    }

    /**
     * Returns top-level actions whose rule counts as before-start-task, for the task's current
     * waypoint. The missing-waypoint check runs before the cluster hand-off, so cluster tasks
     * without a current waypoint also get an empty set.
     */
    open fun getStartTaskTopLevelActions(task: Task, callback: ResultCallback<Collection<TaskActionItem>>) {
        val wayPoint = task.currentWayPoint
        if (wayPoint == null) {
            BringgLog.error(TAG, "can't get start task actions, currentWaypoint is not set on taskId=" + task.id)
            callback.onResult(setOf())
            return
        }
        task.clusterArea?.let {
            clusterTaskActionsProvider.getAllActionsWithUpdatedRules(it, this, callback, StartTaskFilter)
            return
        }
        getAllActionsWithUpdatedRules(wayPoint, task).filterTo(LinkedHashSet()) {
            it.isTopLevel && it.rule.isBeforeStartTaskAction
        }.also {
            TaskActionRuleEvaluator.applyRuleUpdates(task.id, wayPoint.id, it, callback)
        }
    }

    /**
     * Returns every top-level action valid for the waypoint, after rule updates.
     */
    open fun getTopLevelActions(targetWayPoint: Waypoint, task: Task, callback: ResultCallback<Collection<TaskActionItem>>) {
        task.clusterArea?.let {
            clusterTaskActionsProvider.getAllActionsWithUpdatedRules(it, this, callback, TopLevelFilter)
            return
        }
        getAllActionsWithUpdatedRules(targetWayPoint, task).filterTo(LinkedHashSet()) {
            it.isTopLevel
        }.also {
            TaskActionRuleEvaluator.applyRuleUpdates(task.id, targetWayPoint.id, it, callback)
        }
    }

    /**
     * Unions two sources. Factory rules are all valid actions from the two-argument
     * getAllActionsWithUpdatedRules. Configured actions come from the first source that applies:
     * task actions, task configuration, the global top-level mandatory or dynamic list when the
     * tag has no entry, or the tag entry. Waypoint mandatory rules are then added and waypoint
     * non-mandatory rules removed, which affects only the configured part. The result can still
     * hold non-mandatory items; getRemainingMandatoryWaypointActions filters by isMandatory after
     * rule updates.
     */
    internal open fun getTopLevelMandatoryActions(targetWayPoint: Waypoint, task: Task): Collection<TaskActionItem> {
        val factoryRules = getAllActionsWithUpdatedRules(targetWayPoint, task)
        val configuredActions = LinkedHashSet<TaskActionItem>()
        val configuration = configProvider.configuration
        // Only used when the task has no own actions, no task-configuration entry and no tag
        // entry.
        val mandatoryDynamicRules = configuration.taskActions.filter { it.isTopLevel && (it.rule.isMandatory || it.isDynamic) }
        val actionsConfig = task.actions
        val taskActionsConfig = configuration.taskActionsConfig
        val tagActionsConfig = configuration.tagActionsConfig
        // The branch order matters: task actions beat task configuration, which beats the tag
        // entry. The global mandatory list is used only when the tag lookup is null.
        when {
            actionsConfig.isNotEmpty() -> getRulesByTaskActionList(actionsConfig, configuration, task, TASK_LEVEL)?.also { configuredActions.addAll(it) }
            taskActionsConfig[task.taskConfigurationId] != null -> taskActionsConfig[task.taskConfigurationId]?.let {
                getRulesByTaskActionList(it.taskActionList, configuration, task, TASK_CONFIGURATION_LEVEL)?.also { configuredActions.addAll(it) }
            }
            tagActionsConfig[task.tagId] == null -> configuredActions.addAll(mandatoryDynamicRules)
            else -> tagActionsConfig[task.tagId]?.let {
                getRulesByTaskActionList(it.taskActionList, configuration, task, TAG_CONFIGURATION_LEVEL)?.also { configuredActions.addAll(it) }
            }
        }
        // Waypoint mandatory rules are added whatever source was chosen above.
        targetWayPoint.mandatoryRulesSet.also { configuredActions.addAll(it) }
        // removing all non-mandatory actions of the waypoint
        targetWayPoint.nonMandatoryRulesSet?.also { configuredActions.removeAll(it) }

        // Configured items are checked for top-level and validity before the union; factory items
        // were already validated. The final filter keeps only top-level items in a LinkedHashSet,
        // factory items first, and an item present in both appears once.
        return (factoryRules + configuredActions.filter {
            it.isTopLevel && isValidAction(task, it, targetWayPoint)
        }).filterTo(LinkedHashSet()) {
            it.isTopLevel
        }
    }

    /**
     * Returns the mandatory actions not yet done on the waypoint, in input order. An empty input
     * returns an empty set unless checkWaypointRules is true and inventory needs approval.
     * Approval is needed when the waypoint must approve inventory, or, for a cluster task, when
     * inventory requires approval or isMandatoryClusterFinish is set. Each kind of action is
     * matched against its own evidence. Whatever is not finished remains, plus a synthetic
     * EDIT_INVENTORY item in one case, and tip actions are dropped when the task has tips
     * disabled.
     */
    open fun getRemainingActions(targetWayPoint: Waypoint, task: Task, totalMandatoryActions: Collection<TaskActionItem>, checkWaypointRules: Boolean): Set<TaskActionItem> {
        if (totalMandatoryActions.isEmpty()) {
            val needToCheckWaypointRules = if (checkWaypointRules) {
                when {
                    targetWayPoint.isMustApproveInventory -> true
                    task.isCluster -> when {
                        task.hasInventoryWithApprovalRequired() -> true
                        else -> configProvider.configuration.isMandatoryClusterFinish
                    }
                    else -> false
                }
            } else false

            if (!needToCheckWaypointRules) {
                return setOf()
            }
        }
        val finishedActionsList = LinkedHashSet<TaskActionItem>()
        val remainingActionsList = LinkedHashSet<TaskActionItem>()

        // One bucket per action kind. The note, form, picture, signature and scan buckets are
        // drained as matches are found, so one piece of evidence finishes at most one action.
        val remainingNotes = HashSet(TaskActionItem.getItemsByTaskAction(totalMandatoryActions, TaskAction.TAKE_NOTE))
        val remainingForms = HashSet(TaskActionItem.getItemsByTaskAction(totalMandatoryActions, TaskAction.FORM))
        val remainingPictures: MutableSet<TaskActionItem> = HashSet(TaskActionItem.getItemsByTaskAction(totalMandatoryActions, TaskAction.TAKE_PICTURE))
        val remainingSignatures = HashSet(TaskActionItem.getItemsByTaskAction(totalMandatoryActions, TaskAction.TAKE_SIGNATURE))
        val remainingScans = HashSet(TaskActionItem.getItemsByTaskAction(totalMandatoryActions, TaskAction.TAKE_SCAN))
        val remainingPayments: MutableSet<TaskActionItem> = HashSet(TaskActionItem.getItemsByTaskAction(totalMandatoryActions, TaskAction.TAKE_PAYMENT))
        val remainingTip = HashSet(TaskActionItem.getItemsByTaskAction(totalMandatoryActions, TaskAction.TAKE_TIP))
        val remainingCash = HashSet(TaskActionItem.getItemsByTaskAction(totalMandatoryActions, TaskAction.TAKE_CASH))
        val remainingBrowsers: MutableSet<TaskActionItem> = HashSet(TaskActionItem.getItemsByTaskAction(totalMandatoryActions, TaskAction.OPEN_IFRAME))
        val remainingQuestions = HashSet(TaskActionItem.getItemsByTaskAction(totalMandatoryActions, TaskAction.ASK_QUESTION))
        val editInventoryActions = TaskActionItem.getItemsByTaskAction(totalMandatoryActions, TaskAction.EDIT_INVENTORY)

        // Only notes made by the current user and not tied to an inventory item (taskInventoryId
        // <= 0) count; they match by note actionId against action id. Example: a PHOTO note with
        // actionId 7 finishes the TAKE_PICTURE item with id 7. A second such note finds nothing,
        // because that item has already been removed.
        for (localNote in targetWayPoint.notes.filter { it.taskInventoryId <= 0 && it.isMyNote(localUserProvider.currentUser) }) {
            if (localNote.type == NoteType.TEXT && remainingNotes.isNotEmpty()) {
                remainingNotes.firstOrNull {
                    it.id == localNote.actionId
                }?.let {
                    finishedActionsList.add(it)
                    remainingNotes.remove(it)
                }
            } else if (localNote.type == NoteType.FORM && remainingForms.isNotEmpty()) {
                remainingForms.firstOrNull {
                    it.id == localNote.actionId
                }?.let {
                    finishedActionsList.add(it)
                    remainingForms.remove(it)
                }
            } else if (localNote.type == NoteType.PHOTO && remainingPictures.isNotEmpty()) {
                remainingPictures.firstOrNull {
                    it.id == localNote.actionId
                }?.let {
                    finishedActionsList.add(it)
                    remainingPictures.remove(it)
                }
            } else if (localNote.type == NoteType.SIGNATURE && remainingSignatures.isNotEmpty()) {
                remainingSignatures.firstOrNull {
                    it.id == localNote.actionId
                }?.let {
                    finishedActionsList.add(it)
                    remainingSignatures.remove(it)
                }
            }
        }
        // A scan finishes an action when the task scan's actionId or the waypoint scanResult's
        // actionId equals the action id. The loop runs once per task scan, so with no task scans
        // nothing is finished here, even if scanResult is set.
        if (remainingScans.isNotEmpty()) {
            for (scan in task.scans) {
                val scanResult = targetWayPoint.scanResult
                remainingScans.find {
                    it.id == scan.actionId || scanResult != null && it.id == scanResult.actionId
                }?.let {
                    finishedActionsList.add(it)
                    remainingScans.remove(it)
                }
            }
        }
        // Only the first payment item is marked done when the waypoint is paid; further
        // TAKE_PAYMENT items stay remaining, and the tip and cash checks below work the same way.
        if (remainingPayments.isNotEmpty() && targetWayPoint.isPaid) {
            finishedActionsList.add(remainingPayments.first())
        }
        if (remainingTip.isNotEmpty() && targetWayPoint.isTipCollected) {
            finishedActionsList.add(remainingTip.first())
        }
        // Cash is judged by the same isPaid flag as payment.
        if (remainingCash.isNotEmpty() && targetWayPoint.isPaid) {
            finishedActionsList.add(remainingCash.first())
        }
        // Browser actions match by title against the titles recorded for this waypoint id by
        // updateBrowserOpened.
        if (remainingBrowsers.isNotEmpty() && isBrowserOpenedMap[targetWayPoint.id] != null) {
            for (browserAction in remainingBrowsers) {
                if (isBrowserOpenedMap[targetWayPoint.id]?.contains(browserAction.title) == true) {
                    finishedActionsList.add(browserAction)
                }
            }
        }
        // A question counts as done when the waypoint reports a DoneQuestion keyed by the action
        // id and the waypoint id.
        if (remainingQuestions.isNotEmpty()) {
            for (questionAction in remainingQuestions) {
                val question = DoneQuestion(questionId = questionAction.id, waypointId = targetWayPoint.id)
                if (targetWayPoint.isQuestionDone(question)) {
                    finishedActionsList.add(questionAction)
                }
            }
        }

        val configuration = configProvider.configuration

        // inventory of the waypoint still waits for approval
        val mustApproveInventory = !(configuration.allowScanAny() && targetWayPoint.hasApprovedInventory()
                || !targetWayPoint.hasUnApprovedInventory())

        // mustApproveInventory is false when the waypoint has no unapproved inventory, or when
        // scanning any item is allowed and some inventory is approved. Example: unapproved
        // inventory with allowScanAny false gives true, so EDIT_INVENTORY actions stay remaining.
        if (editInventoryActions.isNotEmpty() && !mustApproveInventory) {
            finishedActionsList.addAll(editInventoryActions)
        }

        // When a check is requested, approval is still pending and no EDIT_INVENTORY action is
        // configured, a synthetic item with fixed id -12345 and rule MANDATORY_BEFORE_CHECKOUT is
        // added. It is inserted before the real remaining items.
        if (checkWaypointRules && mustApproveInventory && editInventoryActions.isEmpty()) {
            BringgLog.error(TAG, "adding must approve mandatory action for taskId=" + task.id + ", waypointId=" + targetWayPoint.id)
            remainingActionsList.add(TaskActionItem(-12345L, TaskAction.EDIT_INVENTORY, ActionRule.MANDATORY_BEFORE_CHECKOUT))
        }

        for (taskAction in totalMandatoryActions) {
            if (!finishedActionsList.contains(taskAction)) {
                remainingActionsList.add(taskAction)
            }
        }

        val tipActions = TaskActionItem.getItemsByTaskAction(remainingActionsList, TaskAction.TAKE_TIP)

        if (tipActions.isNotEmpty() && !task.isTipEnabled) { // in case of default rule tip is in remaining, but tip disabled for task
            remainingActionsList.removeAll(tipActions)
        }

        return remainingActionsList
    }

    /**
     * Returns the auto-checkout actions not yet done. checkWaypointRules is false, so an empty
     * list gives an empty set and no synthetic inventory item.
     */
    open fun getRemainingAutoCheckoutActions(targetWayPoint: Waypoint, task: Task, callback: ResultCallback<Collection<TaskActionItem>>) {
        task.clusterArea?.let {
            clusterTaskActionsProvider.getRemainingMandatoryWaypointActions(it, this, callback, RemainingAutoCheckoutFilter)
            return
        }
        getAutoCheckoutActions(targetWayPoint, task,
                object : ResultCallback<Collection<TaskActionItem>> {
                    override fun onResult(autocheckoutActions: Collection<TaskActionItem>) {
                        callback.onResult(getRemainingActions(targetWayPoint, task, autocheckoutActions, false))
                    }
                })
    }

    /**
     * Chains getTopLevelMandatoryActions, rule updates, an isMandatory filter and
     * getRemainingActions with checkWaypointRules true. Pending inventory approval can therefore
     * produce remaining items even when no mandatory action is configured.
     */
    open fun getRemainingMandatoryWaypointActions(targetWayPoint: Waypoint, task: Task, callback: ResultCallback<Collection<TaskActionItem>>) {
        task.clusterArea?.let {
            clusterTaskActionsProvider.getRemainingMandatoryWaypointActions(it, this, callback, MandatoryTopLevelFilter)
            return
        }
        getTopLevelMandatoryActions(targetWayPoint, task).also {
            TaskActionRuleEvaluator.applyRuleUpdates(task.id, targetWayPoint.id, it, object : ResultCallback<Collection<TaskActionItem>> {
                override fun onResult(topLevelActions: Collection<TaskActionItem>) {
                    val filteredMandatory = topLevelActions.filterTo(ArrayList()) {
                        it.rule.isMandatory
                    }
                    callback.onResult(getRemainingActions(targetWayPoint, task, filteredMandatory, true))
                }
            })
        }
    }

    /**
     * Collects, for each cluster waypoint, the waypoint and task that the action applies to, and
     * calls the callback once, when a countdown of all waypoints reaches zero. In the cancel flow
     * every assigned task is taken without checking its actions. Otherwise the task must be
     * assigned, the rule allowed by NoteActionsExecutor, and the action present among its
     * asynchronously fetched actions. Example: with 3 waypoints and one missing task, the count
     * drops to 2 at once, and the last of the other two results fires the callback. A cluster with
     * no waypoints never decrements, so the callback is not invoked.
     */
    open fun getWaypointsForAction(taskProvider: TaskProvider, clusterArea: ClusterArea, actionItem: TaskActionItem, isCancelFlow: Boolean, callback: ResultCallback<Map<Waypoint, Task>>) {
        val configuration = configProvider.configuration
        if (!configuration.featureFlags.supportClusterActions) {
            callback.onResult(mapOf())
            return
        }
        // A ClusterArea that is not a Cluster makes this cast throw ClassCastException.
        val totalSize = (clusterArea as Cluster).wayPoints.size
        var callbackCountDown = totalSize
        LinkedHashMap<Waypoint, Task>().apply {
            clusterArea.wayPoints.forEach { clusterWaypoint ->
                val task = taskProvider.getTaskById(clusterWaypoint.taskId)
                val wayPoint = task?.getWayPointById(clusterWaypoint.id)
                if (wayPoint == null || task == null) {
                    callbackCountDown--
                    BringgLog.error(TAG, "cluster waypoint not found for taskId=" + clusterWaypoint.taskId + ", waypointId=" + clusterWaypoint.id + ", task=" + task)
                    if (callbackCountDown <= 0) {
                        callback.onResult(this)
                    }
                } else if (isCancelFlow && task.isAssigned) {
                    callbackCountDown--
                    put(wayPoint, task)
                    if (callbackCountDown <= 0) {
                        callback.onResult(this)
                    }
                } else if (task.isAssigned && NoteActionsExecutor.isAllowed(actionItem.rule, task, wayPoint)) {
                    getAllActionsWithUpdatedRules(wayPoint, task, object : ResultCallback<Collection<TaskActionItem>> {
                        override fun onResult(taskActions: Collection<TaskActionItem>) {
                            callbackCountDown--
                            if (taskActions.any { it == actionItem }) {
                                put(wayPoint, task)
                            }
                            if (callbackCountDown <= 0) {
                                callback.onResult(this@apply)
                            }
                        }
                    })
                } else {
                    callbackCountDown--
                    BringgLog.error(TAG, "action not allowed for clustered waypoint task=$task, waypoint=$wayPoint, actionItem=$actionItem")
                    if (callbackCountDown <= 0) {
                        callback.onResult(this)
                    }
                }
            }
        }
    }

    /**
     * Finds the cancel-reason option id and its mandatory actions. The tag-specific lookup runs
     * first when tagId is nonzero. If the id is still -1, the lookup falls back to the defaults
     * when there is no pickup/drop-off type, or to the cancel type derived from it. Tag actions
     * already added stay in the set when the fallback runs. Cluster tasks delegate; otherwise rule
     * updates feed getRemainingActions on the current waypoint with checkWaypointRules false.
     */
    open fun getMandatoryActionsAndReasonIdForCancelTask(user: User?,
                                                         task: Task,
                                                         reason: String,
                                                         config: Configuration,
                                                         callback: ResultCallback<Pair<Int, Collection<TaskActionItem>>>) {
        val dropOffOption = task.pickupDropOffType

        val tagId = task.tagId
        val mandatoryActions = LinkedHashSet<TaskActionItem>()
        // -1 means no reason option was found yet and triggers the fallback lookups below.
        var reasonOptionId = -1
        if (tagId != 0L) {
            mandatoryActions.addAll(config.getMandatoryActionsForTagCancelReason(reason, tagId))
            reasonOptionId = config.getReasonId(tagId, reason)
        }
        if (reasonOptionId == -1) {
            if (dropOffOption == null) {
                reasonOptionId = config.getDefaultReasonId(reason)
                mandatoryActions.addAll(config.getDefaultTaskCancelMandatoryActions(reason))
            } else {
                val option: TaskCancelType = TaskCancelConfig.getCancelOptionForTaskType(dropOffOption)
                mandatoryActions.addAll(config.getMandatoryActionsForCancelReason(reason, option))
                reasonOptionId = config.getReasonId(reason, option)
            }
        }
        task.clusterArea?.let {
            clusterTaskActionsProvider.getRemainingCancelActions(it, reasonOptionId, mandatoryActions, this, callback)
            return
        }

        TaskActionRuleEvaluator.applyRuleUpdates(task.id, task.currentWayPointId, mandatoryActions, object : ResultCallback<Collection<TaskActionItem>> {
            override fun onResult(updatedActionItems: Collection<TaskActionItem>) {
                // currentWayPoint is force-unwrapped, so a task without a current waypoint throws
                // here.
                callback.onResult(Pair(reasonOptionId, getRemainingActions(task.currentWayPoint!!, task, updatedActionItems, false)))
            }
        })
    }

    /**
     * A synchronous variant for several waypoints. It takes pickupDropOffOption from the first
     * waypoint key and tagId from the first task, so an empty map throws NoSuchElementException.
     * It skips rule updates and returns the union of every waypoint's remaining actions.
     */
    open fun getMandatoryActionsAndReasonIdForCancelTask(user: User?,
                                                         tasks: Map<Waypoint, Task>,
                                                         reason: String,
                                                         config: Configuration): Pair<Int, Collection<TaskActionItem>> {
        val dropOffOption = tasks.keys.first().pickupDropOffOption

        val tagId = tasks.values.first().tagId
        val mandatoryActions = LinkedHashSet<TaskActionItem>()
        var reasonOptionId = -1
        if (tagId != 0L) {
            mandatoryActions.addAll(config.getMandatoryActionsForTagCancelReason(reason, tagId))
            reasonOptionId = config.getReasonId(tagId, reason)
        }
        if (reasonOptionId == -1) {
            if (dropOffOption == null) {
                reasonOptionId = config.getDefaultReasonId(reason)
                mandatoryActions.addAll(config.getDefaultTaskCancelMandatoryActions(reason))
            } else {
                val option: TaskCancelType = TaskCancelConfig.getCancelOptionForTaskType(dropOffOption)
                mandatoryActions.addAll(config.getMandatoryActionsForCancelReason(reason, option))
                reasonOptionId = config.getReasonId(reason, option)
            }
        }
        val cancelActions = LinkedHashSet<TaskActionItem>()
        tasks.forEach {
            val remainingActions = getRemainingActions(it.key, it.value, mandatoryActions, false)
            cancelActions.addAll(remainingActions)
        }
        return Pair(reasonOptionId, cancelActions)
    }

    /**
     * The action must match the task type and the waypoint type, and a TAKE_TIP action requires
     * tips enabled on the task; each rejected tip logs a warning.
     */
    internal open fun isValidAction(task: Task, it: TaskActionItem, targetWayPoint: Waypoint) = isValidActionByTaskTypeId(task.taskTypeId, it.taskTypeId)
            && isValidActionByWayPointType(task, targetWayPoint, it.wayPointType)
            && if (TaskAction.TAKE_TIP == it.taskAction && !task.isTipEnabled) {
        BringgLog.warn(TAG, "tip action configured with task tip disabled, action ignored")
        false
    } else true

    /**
     * Null on either side means no restriction. Example: task type 4 with action type null is
     * valid; 4 with 5 is not.
     */
    @VisibleForTesting
    open fun isValidActionByTaskTypeId(taskTypeIdOfTask: Int?, taskTypeIdOfAction: Int?) = taskTypeIdOfTask == null || taskTypeIdOfAction == null || taskTypeIdOfAction == taskTypeIdOfTask

    /**
     * Any waypoint type value not listed makes the action invalid.
     */
    @VisibleForTesting
    open fun isValidActionByWayPointType(task: Task, wayPoint: Waypoint, wayPointType: Int) = when (wayPointType) {
        TaskActionItem.WAY_POINT_TYPE_ALL_WAY_POINTS -> true
        TaskActionItem.WAY_POINT_TYPE_FIRST_WAY_POINT -> task.isFirst(wayPoint.id)
        TaskActionItem.WAY_POINT_TYPE_LAST_WAY_POINT -> task.isLast(wayPoint.id)
        TaskActionItem.WAY_POINT_TYPE_CUSTOMER_WAY_POINT -> task.isCustomerWayPoint(wayPoint.id)
        TaskActionItem.WAY_POINT_TYPE_WAREHOUSE_WAY_POINT -> task.isWarehouseWayPoint(wayPoint.id)
        else -> false
    }

    /**
     * Creates the title set for the waypoint on first use, then adds the title. A repeated title
     * changes nothing because the set is a HashSet, and the put stores the same set again.
     */
    open fun updateBrowserOpened(wayPointId: Long, title: String) {
        if (isBrowserOpenedMap[wayPointId] == null) {
            isBrowserOpenedMap.put(wayPointId, HashSet())
        }
        isBrowserOpenedMap[wayPointId]?.run {
            add(title)
            isBrowserOpenedMap.put(wayPointId, this)
        }
    }

    /**
     * Keeps each original item whose resolution through findTaskActionInConfiguration is non-null.
     * Items with any rule other than DEFAULT_FROM_CONFIGURATION always pass.
     */
    private fun filterConfiguredActions(configuration: Configuration, task: Task, collection: Collection<TaskActionItem>, configuredLevel: Int): List<TaskActionItem> {
        val list = ArrayList<TaskActionItem>()
        for (taskActionItem in collection) {
            val configurationActionItem = findTaskActionInConfiguration(configuration, taskActionItem, task, configuredLevel)
            if (configurationActionItem != null) {
                list.add(taskActionItem)
            }
        }
        return list
    }

    /**
     * Synchronous: the actions chosen by getActionsByConfiguration, filtered by isValidAction, in
     * source order. It never calls TaskActionRuleEvaluator.
     */
    @VisibleForTesting
    open fun getAllActionsWithUpdatedRules(targetWayPoint: Waypoint, task: Task): Collection<TaskActionItem> {
        return getActionsByConfiguration(task).filterTo(ArrayList<TaskActionItem>()) { isValidAction(task, it, targetWayPoint) }
    }

    /**
     * Level values passed as currentConfigurationType, telling findTaskActionInConfiguration where
     * an item came from. TASK_LEVEL means the task's own actions list.
     */
    companion object {
        const val TASK_CONFIGURATION_LEVEL = 1
        const val TAG_CONFIGURATION_LEVEL = 2
        const val TASK_LEVEL = 3
    }
}
