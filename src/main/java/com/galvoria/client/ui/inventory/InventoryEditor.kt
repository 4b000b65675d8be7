/*
 * Backs an inventory editing screen for one task and way point, or for a whole cluster task. It
 * builds the sorted list of items the adapter shows, with packages added when allowed, and it
 * drives the finish flow. buildInventories pulls items from the local task through getInventories
 * and getDuplicatedInventoriesByTaskType, groups them with generateListWithPackages and orders
 * them with sortInventoryList. finishInventoryEditing sends the finish request to ClusterActions
 * or InventoryActions and turns each result variant into a dialog, a Callback call or an
 * InventoryEditingResult for the caller. A snapshot of the items taken at construction is compared
 * by onTaskListUpdatedFromRemote to spot remote changes and warn the user.
 */
package com.galvoria.client.ui.inventory

import android.app.Activity
import android.util.Log

import androidx.annotation.VisibleForTesting
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.galvoria.client.R
import com.galvoria.client.content.ContentManager
import com.galvoria.client.content.res.BringgResources
import com.galvoria.client.controllers.InventorySorter
import com.galvoria.client.logging.ActionMonitor
import com.galvoria.client.ui.activities.ForegroundAwareActivity
import com.galvoria.client.ui.adapters.inventory.InventoriesAdapterInventoryItem
import com.galvoria.client.ui.adapters.inventory.InventoriesAdapterItem
import com.galvoria.client.ui.adapters.inventory.InventoriesAdapterPackageItem
import com.galvoria.client.ui.adapters.inventory.InventoriesPackage
import com.galvoria.client.ui.adapters.inventory.InventoryEditingResult
import com.galvoria.client.ui.dialogs.ClusterPartiallyDoneDialog
import com.galvoria.client.ui.dialogs.OkDialog

import evlaria.content.ResultCallback
import evlaria.content.inventory.InventoryActions
import evlaria.driver.model.result.ClusterActionResult
import evlaria.driver.model.result.FinishInventoryEditingResult
import evlaria.logging.BringgLog
import evlaria.models.Inventory
import evlaria.models.InventoryActionConstants
import evlaria.models.InventoryItem
import evlaria.models.configuration.Configuration
import evlaria.models.configuration.InventoryActionItem
import evlaria.models.configuration.TaskActionItem
import evlaria.models.tasks.Task
import evlaria.models.tasks.Waypoint
import evlaria.tasks.cluster.ClusterActions
import evlaria.util.annotations.Mockable
import evlaria.util.event.EventObserver

/**
 * Holds no views itself. Screen effects go through the Callback passed in, or through dialogs
 * shown on the activity's fragment manager under one shared tag, so a new dialog replaces the
 * previous one.
 */
@Mockable
open class InventoryEditor(
    private val contentManager: ContentManager,
    private val config: Configuration,
    private val isCluster: Boolean,
    private val isPickup: Boolean,
    private val taskId: Long,
    private val wayPointId: Long,
    private val clusterActions: ClusterActions,
    private val inventoryActions: InventoryActions,
    private val callback: Callback
) {
    private val logTag = "InventoryEditor"
    /**
     * All dialogs use this tag, so dismissErrorDialog can find and remove whichever one is showing
     * before another is shown.
     */
    private val dialogTag = "inventory_editing_dialog"
    /**
     * Snapshot of the items as they were when the editor was built, keyed by id and wrapped in new
     * InventoryItem instances. onTaskListUpdatedFromRemote compares against it and replaces it
     * whenever it reports a change. If two items share an id, associate keeps the last one.
     */
    private var itemsById: Map<Long, InventoryItem> = loadLocalInventories().map { it.id to InventoryItem(it) }.associate { it }

    /**
     * Returns the adapter rows for one level of the list. With a parent package it returns just
     * that package's rows, re-sorted. Otherwise it returns the top-level items of the task, or of
     * parentItem's sub inventory, with package rows added when shouldPackage and the feature flag
     * allow it. At both levels, inventory rows marked isDropOffInventoryRejectedByPickupItem are
     * dropped at the end.
     */
    open fun buildInventories(
        parentPackage: InventoriesPackage?,
        parentPackageItems: List<InventoriesAdapterItem>,
        parentItem: InventoryItem?,
        shouldPackage: Boolean = true
    ): List<InventoriesAdapterItem> {
        var newAdapterList = mutableListOf<InventoriesAdapterItem>()

        if (parentPackage != null) {
            //sub-level.
            newAdapterList.addAll(sortInventoryList(parentPackageItems))
        } else {
            //top-level.
            val inventories = getDuplicatedInventoriesByTaskType(parentItem)
            val inventoryAdapterItems = InventoriesAdapterInventoryItem.createAdapterItemsByInventoryItems(inventories)

            // generateListWithPackages must run before the addAll below, because it removes the
            // items it packages from inventoryAdapterItems in place, so those items then appear
            // only inside their package row.
            if (shouldPackage && config.featureFlags.allowInventoryPackages()) {
                newAdapterList.addAll(generateListWithPackages(inventoryAdapterItems))
            }

            newAdapterList.addAll(inventoryAdapterItems)
            // Package rows and plain rows go through sortInventoryList together, so packages,
            // which generateListWithPackages collects from a HashMap, get their order here.
            newAdapterList = sortInventoryList(newAdapterList).toMutableList()
        }

        // The cast is guarded by isInventoryItem, and && stops early, so package rows pass this
        // filter untouched.
        return newAdapterList.filterNot { it.isInventoryItem() && (it as InventoriesAdapterInventoryItem).isDropOffInventoryRejectedByPickupItem }
    }

    fun loadLocalInventories(): Collection<InventoryItem> {
        // A task that is not found locally yields an empty list rather than an error.
        val task = getLocalTask(taskId) ?: return emptyList()
        // Cluster tasks use the flattened hierarchy of the whole task. Others use the flattened
        // list of the editor's own way point, or an empty list if that way point is gone.
        return if (task.isCluster) {
            task.flattenedInventoryHierarchy
        } else {
            val wayPoint = task.getWayPointById(wayPointId)
            wayPoint?.flattenedInventoryList ?: emptyList()
        }
    }

    private fun finishSuccessfully(completedWaypoints: Collection<evlaria.models.Waypoint>?, resultCallback: ResultCallback<InventoryEditingResult>?) {
        BringgLog.info(logTag, "successfully done inventory editing, waypoints=$completedWaypoints")
        // ACTION_SUCCESS is reported before the activity closes, so the caller gets it while still
        // live.
        resultCallback?.onResult(InventoryEditingResult(InventoryActionConstants.ACTION_SUCCESS))
        // This keeps the order an Android activity result needs: the result code is set first,
        // then the activity is closed.
        callback.setActivityResultCode(Activity.RESULT_OK)
        callback.closeActivity()
    }

    /**
     * Flattens all required actions into one list and logs one summary line per action to the
     * action monitor. It then shows the mandatory-actions dialog and reports the failure. Example:
     * inventory A with 2 actions and B with 1 give a 3-line summary and a 3-item action list in
     * the result.
     */
    private fun handleRequiredActions(requiredActions: Map<Inventory, Collection<InventoryActionItem>>, activity: ForegroundAwareActivity, resultCallback: ResultCallback<InventoryEditingResult>?) {
        val remainingActions = mutableListOf<InventoryActionItem>()
        requiredActions.forEach {
            remainingActions.addAll(it.value)
        }

        // The summary grows by string concatenation, with one newline-ended line per action.
        var summary = "remainingActions:"
        remainingActions.forEach {
            val inventory = it.inventoryItem
            summary += "action=${it.taskAction}, id=${it.id}, taskId=${inventory.taskId}, wayPointId=${inventory.wayPointId}, taskInventoryId=${inventory.id}" + '\n'
        }
        ActionMonitor.getInstance().onAction(ActionMonitor.UserAction.finish_inventory_editing, summary)
        finishInventoryEditingWithDialog(activity, R.string.must_finish_pickup_mandatory_actions)

        // FAILED_INVENTORY_ACTIONS_NOT_DONE carries the inventories and the flattened list of
        // their required actions. The activity stays open behind the dialog.
        resultCallback?.onResult(
            InventoryEditingResult(InventoryActionConstants.FAILED_INVENTORY_ACTIONS_NOT_DONE, requiredActions.keys.toList(), requiredActions.values.toList().flatten())
        )
    }

    private fun handleRemainingItems(items: Collection<Inventory>, activity: ForegroundAwareActivity, resultCallback: ResultCallback<InventoryEditingResult>?) {
        // Only cluster tasks log the item summary and show the must-finish dialog.
        if (isCluster) {
            var summary = "not fully applied inventories:"
            items.forEach {
                summary += "taskId=${it.taskId}, wayPointId=${it.wayPointId}, taskInventoryId=${it.id}" + '\n'
            }
            ActionMonitor.getInstance().onAction(ActionMonitor.UserAction.finish_inventory_editing, summary)
            finishInventoryEditingWithDialog(activity, R.string.must_finish_pickup_message)
        } else {
            // For a non-cluster task the activity closes with no dialog, but
            // FAILED_ITEMS_SHOULD_BE_APPLIED is still reported.
            callback.closeActivity()
        }

        resultCallback?.onResult(
            InventoryEditingResult(InventoryActionConstants.FAILED_ITEMS_SHOULD_BE_APPLIED, items.toList())
        )
    }

    /**
     * Hide and remove run in one transaction. commit is asynchronous, unlike the showNow used to
     * show dialogs.
     */
    open fun dismissErrorDialog(fragmentManager: FragmentManager) {
        val currDialog = fragmentManager.findFragmentByTag(dialogTag)
        currDialog?.let { fragmentManager.beginTransaction().hide(it).remove(it).commit() }
    }

    /**
     * Unlike finishSuccessfully, the activity is closed before the result is reported, and the
     * result code is RESULT_CANCELED.
     */
    private fun finishWithError(resultCallback: ResultCallback<InventoryEditingResult>?) {
        callback.setActivityResultCode(Activity.RESULT_CANCELED)
        callback.closeActivity()
        resultCallback?.onResult(InventoryEditingResult(InventoryActionConstants.ACTION_FAILED_IRRECOVERABLE_ERROR))
    }

    companion object {
        @JvmStatic
        fun getInventories(rootItem: InventoryItem?, task: Task?, wayPointId: Long, config: Configuration): List<InventoryItem> {
            val inventories = rootItem?.subInventory ?: run {
                val inventories = mutableListOf<InventoryItem>()

                if (task == null || !config.isAllowed(task)) {
                    // Because run is inline, these returns leave getInventories itself, not just
                    // the lambda.
                    return inventories
                }

                val clusterArea = task.clusterArea

                if (clusterArea != null) {
                    // The cluster list is returned at once, so it gets the same quantity filter
                    // here instead of at the end.
                    return clusterArea.inventoryItems.filter { it.originalQuantity > 0 }
                } else {
                    val wayPoint = task.getWayPointById(wayPointId) ?: return inventories
                    inventories.addAll(wayPoint.inventories)
                }

                inventories
            }
            return inventories.filter { it.originalQuantity > 0 }
        }

        @JvmStatic
        fun removeFullyRejectedInventories(source: Collection<InventoryItem>): List<InventoryItem> {
            val fullyRejectedInventories = source.filter { it.isFullyRejected || it.originalQuantity < 1 }
            return source.toMutableList().apply { removeAll(fullyRejectedInventories.toSet()) }
        }
    }

    @VisibleForTesting
    open fun findRemainedInventories(inventoryItems: Collection<InventoryItem>): List<InventoryItem> {
        val remainedItems = ArrayList<InventoryItem>(inventoryItems.size)
        inventoryItems.forEach {
            val task = getLocalTask(it.taskId)
            if (task?.getInventoryById(it.id) != null) {
                remainedItems.add(it)
            }
        }
        return remainedItems
    }

    /**
     * Entry point for finishing: cluster tasks finish through ClusterActions.finishClusterTask,
     * others through InventoryActions.finishInventoryEditing for this task and way point. The
     * outcome arrives through a result callback and is routed to the handlers in this class.
     * callback gets an InventoryEditingResult for most outcomes. The exceptions are
     * DoneClusterWaypoints, which first waits for the user's answer in a dialog, and the way point
     * action and auto-checkout results, which go to the editor's own Callback instead.
     */
    open fun finishInventoryEditing(activity: ForegroundAwareActivity, callback: ResultCallback<InventoryEditingResult>) {
        if (isCluster) {
            clusterActions.finishClusterTask(taskId, object : ResultCallback<ClusterActionResult> {
                override fun onResult(result: ClusterActionResult) {
                    BringgLog.info(logTag, "finish cluster inventory editing result=$result")

                    when (result) {
                        is ClusterActionResult.Success -> {
                            finishSuccessfully(result.completedWaypoints, callback)
                        }
                        is ClusterActionResult.DoneClusterWaypoints -> {
                            // Some way points are already done, so the user is asked whether to
                            // finish just those.
                            onClusterPartiallyDone(activity, result.completedTaskWaypoints, callback)
                        }
                        is ClusterActionResult.RemainingItems -> {
                            handleRemainingItems(result.items, activity, callback)
                        }
                        is ClusterActionResult.RequiredInventoryActions -> {
                            // The cluster result nests a map of inventory to actions under each
                            // key, and these maps are merged into one. If one inventory appears
                            // under two keys, the later entry wins. Example: {1: {A: [x]}, 2: {B:
                            // [y]}} becomes {A: [x], B: [y]}.
                            handleRequiredActions(
                                result.requiredActions.values.toList().flatMap { it.map { it.key to it.value } }.toMap(),
                                activity,
                                callback
                            )
                        }
                        is ClusterActionResult.RemainingWaypointItems -> {
                            BringgLog.warn("partialPackageChange", "package was not fully applied, result=$result")
                            onPartialWaypointItemsApplied(activity, result.waypointItemsMap, callback)
                        }
                        is ClusterActionResult.RequiredWaypointActions -> {
                            // The qualified name is needed because this method's parameter named
                            // callback shadows the editor's Callback.
                            this@InventoryEditor.callback.onRemainingClusterActions(result.requiredActions)
                        }
                        is ClusterActionResult.AutoCheckoutActions -> {
                            this@InventoryEditor.callback.onAutoCheckoutActions(result.actions)
                        }
                        is ClusterActionResult.Error -> {
                            // Session, task and data errors close the activity as cancelled.
                            // NOT_ONLINE only reports FAILED_USER_IS_OFF_SHIFT and leaves the
                            // screen open so the user can retry.
                            when (result.error) {
                                ClusterActionResult.ErrorCode.NOT_LOGGED_IN,
                                ClusterActionResult.ErrorCode.TASK_NOT_FOUND,
                                ClusterActionResult.ErrorCode.NO_ITEMS_COLLECTED,
                                ClusterActionResult.ErrorCode.INVALID_TASK -> {
                                    BringgLog.error(logTag, "cluster finish error, result=$result")
                                    finishWithError(callback)
                                }
                                ClusterActionResult.ErrorCode.NOT_ONLINE -> {
                                    callback.onResult(InventoryEditingResult(InventoryActionConstants.FAILED_USER_IS_OFF_SHIFT))
                                }
                            }
                        }
                    }
                }
            })
        } else {
            // The non-cluster flow has no partial, way point action or auto-checkout results, so
            // only four cases are handled.
            inventoryActions.finishInventoryEditing(taskId, wayPointId, object : ResultCallback<FinishInventoryEditingResult> {
                override fun onResult(result: FinishInventoryEditingResult) {

                    when (result) {
                        is FinishInventoryEditingResult.Success -> {
                            finishSuccessfully(result.completedWaypoints, callback)
                        }
                        is FinishInventoryEditingResult.RemainingItems -> {
                            handleRemainingItems(result.items, activity, callback)
                        }
                        is FinishInventoryEditingResult.RequiredActions -> {
                            handleRequiredActions(result.requiredActions, activity, callback)
                        }
                        is FinishInventoryEditingResult.Error -> {
                            when (result.error) {
                                FinishInventoryEditingResult.ErrorCode.NOT_LOGGED_IN,
                                FinishInventoryEditingResult.ErrorCode.TASK_NOT_FOUND,
                                FinishInventoryEditingResult.ErrorCode.WAYPOINT_NOT_FOUND,
                                FinishInventoryEditingResult.ErrorCode.NO_INVENTORY -> {
                                    BringgLog.error(logTag, "task inventory finish error, result=$result")
                                    // WAYPOINT_NOT_FOUND and NO_INVENTORY close the activity as
                                    // cancelled, like the session errors.
                                    finishWithError(callback)
                                }
                                FinishInventoryEditingResult.ErrorCode.NOT_ONLINE -> {
                                    // As in the cluster flow, NOT_ONLINE leaves the screen open
                                    // and only reports the off-shift result.
                                    callback.onResult(InventoryEditingResult(InventoryActionConstants.FAILED_USER_IS_OFF_SHIFT))
                                }
                            }
                        }
                    }
                }
            })
        }
    }

    /**
     * Shows a one-button dialog with the given message resource and an empty title.
     */
    open fun finishInventoryEditingWithDialog(activity: ForegroundAwareActivity, messageId: Int) {
        showErrorDialog(activity.supportFragmentManager, OkDialog.newInstance(R.string.fa_exclamation_circle, "", BringgResources.getString(messageId)))
    }

    /**
     * Committing a fragment transaction after the state is saved throws, so in that case the
     * failure is only logged and no dialog appears. Otherwise any dialog under the shared tag is
     * removed first. Then showNow commits synchronously, so findFragmentByTag sees the new dialog
     * at once.
     */
    private fun showErrorDialog(fragmentManager: FragmentManager, dialogFragment: DialogFragment) {
        if (fragmentManager.isStateSaved) {
            BringgLog.error(logTag, "failed to display inventory error dialog")
        } else {
            dismissErrorDialog(fragmentManager)
            dialogFragment.showNow(fragmentManager, dialogTag)
        }
    }

    /**
     * Builds package rows in two passes. The first pass picks one key item per group. Items with a
     * sub inventory that are flagged isPackage map to that sub inventory. For each way point, the
     * first plain item seeds a virtual package that the way point builds from the whole input
     * list, given the configured minimum size. The second pass drops fully rejected children and
     * creates one package row per non-empty group. It then removes the packaged items, flattened,
     * from the input list.
     */
    open fun generateListWithPackages(inventoryItems: List<InventoriesAdapterInventoryItem>): List<InventoriesAdapterPackageItem> {
        val wayPointsWithPackage = HashMap<InventoriesAdapterInventoryItem, Collection<InventoryItem>>()
        val addedWayPointIds = HashSet<Long>()

        inventoryItems.forEach {
            // Fully rejected items never start a group.
            if (it.isFullyRejected) {
                return@forEach
            }

            // Items with their own sub inventory never seed a virtual package. Only those flagged
            // isPackage become a package row.
            if (it.hasSubInventory()) {
                if (it.isPackage) {
                    wayPointsWithPackage[it] = it.subInventory
                }

                return@forEach
            }

            // Only one virtual package is created per way point.
            if (addedWayPointIds.contains(it.wayPointId)) {
                return@forEach
            }

            val task = getLocalTask(it.taskId)
            val inventoryPackage = if (task != null) {
                // A null or empty virtual package leaves the way point unmarked, so later items of
                // the same way point call createVirtualPackage again.
                task.getWayPointById(it.wayPointId)?.createVirtualPackage(inventoryItems, config.featureFlags.virtualPackageMinSize)
            } else {
                Log.e(logTag, "generateListWithPackages: task is NULL")
                null
            }
            if (inventoryPackage != null && inventoryPackage.isNotEmpty()) {
                wayPointsWithPackage[it] = inventoryPackage
                addedWayPointIds.add(it.wayPointId)
            }
        }

        val listOfPackages = mutableListOf<InventoriesAdapterPackageItem>()
        // A HashMap has no defined iteration order, so the packages come out in no set order until
        // buildInventories passes them to sortInventoryList.
        wayPointsWithPackage.forEach {
            val task = getLocalTask(it.key.taskId)
            // Entries whose task or way point is no longer found locally produce no package.
            if (task != null) {
                val wayPoint = task.getWayPointById(it.key.wayPointId)
                if (wayPoint != null) {
                    val itemList = mutableListOf<InventoryItem>()
                    it.value.forEach { inventoryItem ->
                        if (!inventoryItem.isFullyRejected) {
                            itemList.add(inventoryItem)
                        }
                    }
                    // A group whose children are all fully rejected yields no row and removes
                    // nothing from the input list.
                    if (itemList.isNotEmpty()) {
                        val inventoriesPackage = InventoriesAdapterPackageItem(task, wayPoint, itemList)
                        listOfPackages.add(inventoriesPackage)
                        // packaged items are removed from the caller's list
                        itemList.forEach { item ->
                            (inventoryItems as MutableCollection<InventoryItem>).removeAll(item.flatten().toSet())
                        }
                    }
                }
            }
        }

        return listOfPackages
    }

    @VisibleForTesting
    open fun getDuplicatedInventoriesByTaskType(parentItem: InventoryItem?): List<InventoryItem> {
        if (isCluster) {
            val inventories = getInventories(parentItem, getLocalTask(taskId), wayPointId, config)
            val notFinished = mutableListOf<InventoriesAdapterInventoryItem>()
            val finished = mutableListOf<InventoriesAdapterInventoryItem>()

            inventories.forEach {
                if (it.isFullyApplied) {
                    finished.add(InventoriesAdapterInventoryItem(it))
                } else {
                    notFinished.add(InventoriesAdapterInventoryItem(it))
                }
            }

            val sortedMap = contentManager.tasksWithOrderIndices

            // sortBy is stable and puts null keys first, so items whose task has no order index
            // lead their half and keep their relative order.
            notFinished.sortBy { sortedMap[it.taskId] }
            finished.sortBy { sortedMap[it.taskId] }

            // Each half is reversed separately, so finished items stay at the bottom even for
            // inverted pickup lists.
            if (shouldReverseList()) {
                notFinished.reverse()
                finished.reverse()
            }

            val newList = mutableListOf<InventoriesAdapterInventoryItem>().apply {
                notFinished.forEach {
                    add(it)
                }
                finished.forEach {
                    add(it)
                }
            }

            return newList.toMutableList()
        } else {
            return getInventories(parentItem, getLocalTask(taskId), wayPointId, config).toMutableList()
        }
    }

    /**
     * Uses the same source as loadLocalInventories. Inside run, isCluster resolves to the task's
     * own flag, because the Task receiver is the innermost one.
     */
    open fun getFlattenedInventoryHierarchy(): List<InventoryItem> {
        return getLocalTask(taskId)?.run {
            if (isCluster) {
                flattenedInventoryHierarchy
            } else {
                getWayPointById(wayPointId)?.flattenedInventoryList ?: emptyList()
            }
        } ?: emptyList()
    }

    /**
     * With a parent, returns that parent's own flattened tree; without one, returns the whole task
     * or way point list.
     */
    open fun getFlattenedItemList(parent: InventoryItem?): Collection<InventoryItem> {
        return parent?.flatten() ?: getFlattenedInventoryHierarchy()
    }

    open fun getLocalTask(taskId: Long): Task? {
        return contentManager.getTaskById(taskId)
    }

    open fun getWayPoint(): Waypoint? {
        return getLocalTask(taskId)?.getWayPointById(wayPointId)
    }

    /**
     * True for a cluster task with any inventory that needs approval, or when the editor's way
     * point requires approval. The way point check uses this editor's taskId, not the task
     * argument. A missing way point counts as false, because ?: binds tighter than ||.
     */
    open fun mustApproveInventoryUpdate(task: Task?): Boolean {
        return (task != null && task.isCluster && task.hasInventoryWithApprovalRequired()) || getWayPoint()?.isMustApproveInventory ?: false
    }

    /**
     * Only cluster tasks can be made to apply every inventory before finishing, and only when the
     * configuration sets the mandatory cluster finish.
     */
    open fun mustFullyApplyAllInventories(): Boolean {
        return isCluster && config.isMandatoryClusterFinish
    }

    /**
     * Finishes the way points of the given cluster actions and handles the outcome the same way
     * finishInventoryEditing handles a cluster task.
     */
    open fun onClusterActionDone(
        taskActions: Map<TaskActionItem, Collection<evlaria.models.Waypoint>>,
        activity: ForegroundAwareActivity,
        callback: ResultCallback<InventoryEditingResult>
    ) {
        // group the way point ids by task id
        val taskWaypointIds = HashMap<Long, MutableCollection<Long>>()

        taskActions.forEach {
            it.value.forEach {
                // Ids are gathered in a list, so a way point listed under two actions appears
                // twice. Example: way points 1 and 2 of task 7 and way point 3 of task 9 give {7:
                // [1, 2], 9: [3]}.
                val wayPointIds = taskWaypointIds[it.taskId] ?: mutableListOf()
                wayPointIds.add(it.id)
                // Putting the list back into the map is needed for a task's first way point, when
                // the list has just been created.
                taskWaypointIds[it.taskId] = wayPointIds
            }
        }

        clusterActions.finishClusterWaypoints(taskWaypointIds, object : ResultCallback<ClusterActionResult> {
            override fun onResult(result: ClusterActionResult) {
                BringgLog.info(logTag, "finish cluster inventory editing result=$result")

                when (result) {
                    is ClusterActionResult.Success -> {
                        finishSuccessfully(result.completedWaypoints, callback)
                    }
                    is ClusterActionResult.DoneClusterWaypoints -> {
                        onClusterPartiallyDone(activity, result.completedTaskWaypoints, callback)
                    }
                    is ClusterActionResult.RemainingItems -> {
                        handleRemainingItems(result.items, activity, callback)
                    }
                    is ClusterActionResult.RequiredInventoryActions -> {
                        handleRequiredActions(
                            result.requiredActions.values.toList().flatMap { it.map { it.key to it.value } }.toMap(),
                            activity,
                            callback
                        )
                    }
                    is ClusterActionResult.RemainingWaypointItems -> {
                        BringgLog.warn("partialPackageChange", "package was not fully applied, result=$result")
                        onPartialWaypointItemsApplied(activity, result.waypointItemsMap, callback)
                    }
                    is ClusterActionResult.RequiredWaypointActions -> {
                        this@InventoryEditor.callback.onRemainingClusterActions(result.requiredActions)
                    }
                    is ClusterActionResult.AutoCheckoutActions -> {
                        this@InventoryEditor.callback.onAutoCheckoutActions(result.actions)
                    }
                    is ClusterActionResult.Error -> {
                        when (result.error) {
                            ClusterActionResult.ErrorCode.NOT_LOGGED_IN,
                            ClusterActionResult.ErrorCode.TASK_NOT_FOUND,
                            ClusterActionResult.ErrorCode.NO_ITEMS_COLLECTED,
                            ClusterActionResult.ErrorCode.INVALID_TASK -> {
                                BringgLog.error(logTag, "cluster finish error, result=$result")
                                finishWithError(callback)
                            }
                            ClusterActionResult.ErrorCode.NOT_ONLINE -> {
                                callback.onResult(InventoryEditingResult(InventoryActionConstants.FAILED_USER_IS_OFF_SHIFT))
                            }
                        }
                    }
                }
            }
        })
    }

    @VisibleForTesting
    open fun onClusterPartiallyDone(
        activity: ForegroundAwareActivity,
        doneTaskWaypointIds: Map<Long, Collection<Long>>,
        resultCallback: ResultCallback<InventoryEditingResult>
    ) {
        val dialog = ClusterPartiallyDoneDialog()
        dialog.action.observe(activity, EventObserver { action ->
            if (action == ClusterPartiallyDoneDialog.DialogAction.BUTTON_POSITIVE) {
                // Inside this method, callback is the editor's Callback, and results for the
                // caller go through resultCallback.
                clusterActions.finishClusterWaypoints(doneTaskWaypointIds, object : ResultCallback<ClusterActionResult> {
                    override fun onResult(result: ClusterActionResult) {
                        BringgLog.info(logTag, "finish cluster inventory editing result=$result")

                        when (result) {
                            is ClusterActionResult.Success -> {
                                finishSuccessfully(result.completedWaypoints, resultCallback)
                            }
                            is ClusterActionResult.DoneClusterWaypoints -> {
                                onClusterPartiallyDone(activity, result.completedTaskWaypoints, resultCallback)
                            }
                            is ClusterActionResult.RemainingItems -> {
                                handleRemainingItems(result.items, activity, resultCallback)
                            }
                            is ClusterActionResult.RequiredInventoryActions -> {
                                handleRequiredActions(
                                    result.requiredActions.values.toList().flatMap { it.map { it.key to it.value } }.toMap(),
                                    activity,
                                    resultCallback
                                )
                            }
                            is ClusterActionResult.RemainingWaypointItems -> {
                                BringgLog.warn("partialPackageChange", "package was not fully applied, result=$result")
                                onPartialWaypointItemsApplied(activity, result.waypointItemsMap, resultCallback)
                            }
                            is ClusterActionResult.RequiredWaypointActions -> {
                                callback.onRemainingClusterActions(result.requiredActions)
                            }
                            is ClusterActionResult.AutoCheckoutActions -> {
                                callback.onAutoCheckoutActions(result.actions)
                            }
                            is ClusterActionResult.Error -> {
                                when (result.error) {
                                    ClusterActionResult.ErrorCode.NOT_LOGGED_IN,
                                    ClusterActionResult.ErrorCode.TASK_NOT_FOUND,
                                    ClusterActionResult.ErrorCode.NO_ITEMS_COLLECTED,
                                    ClusterActionResult.ErrorCode.INVALID_TASK -> {
                                        BringgLog.error(logTag, "cluster finish error, result=$result")
                                        finishWithError(resultCallback)
                                    }
                                    ClusterActionResult.ErrorCode.NOT_ONLINE -> {
                                        // NOT_ONLINE keeps the screen open, as it does in
                                        // finishInventoryEditing.
                                        resultCallback.onResult(InventoryEditingResult(InventoryActionConstants.FAILED_USER_IS_OFF_SHIFT))
                                    }
                                }
                            }
                        }
                    }
                })
            }
        })
        // If the fragment state is already saved, showErrorDialog shows nothing, so this observer
        // never fires.
        showErrorDialog(activity.supportFragmentManager, dialog)
    }

    /**
     * Shows a dialog naming the package that is not fully applied. It then reports
     * FAILED_PACKAGE_ITEM_IS_NOT_FULLY_APPLIED with the map of remaining items and empty inventory
     * and action lists.
     */
    open fun onPartialWaypointItemsApplied(
        activity: ForegroundAwareActivity,
        remainingWaypointItems: Map<Long, Collection<Inventory>>,
        resultCallback: ResultCallback<InventoryEditingResult>?
    ) {
        // The first map key is read as a way point id of this editor's task, and that way point's
        // taskId is used; if the way point is not found, the editor's taskId is used.
        // remainingWaypointItems must not be empty, since first() is called on its keys. This
        // local taskId shadows the property.
        val taskId = getLocalTask(taskId)?.getWayPointById(remainingWaypointItems.keys.first())?.taskId ?: taskId
        // A task that is not found leaves the title empty.
        val taskTitle = getLocalTask(taskId)?.titleWithFallback ?: ""
        val packageName = BringgResources.getStringFormat(R.string.inventory_package_name).with("package_name", taskTitle).format()
        // The formatted package name is itself inserted into the must-finish message.
        val message = BringgResources.getStringFormat(R.string.must_finish_pickup_package_message).with("package_name", packageName).format()

        showErrorDialog(activity.supportFragmentManager, OkDialog.newInstance(R.string.fa_exclamation_circle, "", message))

        resultCallback?.onResult(
            InventoryEditingResult(
                InventoryActionConstants.FAILED_PACKAGE_ITEM_IS_NOT_FULLY_APPLIED,
                emptyList(),
                emptyList(),
                remainingWaypointItems
            )
        )
    }

    /**
     * Runs after a remote task list update. It returns true when it showed the list-update dialog
     * and false when nothing it checks has changed. Three checks run in order: a changed item
     * count, an empty list, then per-item changes of quantity, price or name. Example: a snapshot
     * of 3 items against 2 current items shows the dialog, replaces the snapshot and returns true.
     */
    open fun onTaskListUpdatedFromRemote(activity: ForegroundAwareActivity): Boolean {
        val currentItems = loadLocalInventories().let {
            // An emptied cluster list falls back to the snapshot items whose tasks still hold
            // them, so only items that really disappeared change the count.
            if (isCluster && it.isEmpty()) findRemainedInventories(itemsById.values) else it
        }

        // The snapshot size counts distinct ids, while the current side counts list entries.
        if (itemsById.size != currentItems.size) {
            BringgLog.info(logTag, "onTaskListUpdatedFromRemote - item count changed was=${itemsById.size}, new=${currentItems.size}")
            finishInventoryEditingWithDialog(activity, R.string.inventory_list_update)
            itemsById = currentItems.map { it.id to InventoryItem(it) }.associate { it }
            return true
        } else if (currentItems.isEmpty()) {
            BringgLog.info(logTag, "onTaskListUpdatedFromRemote - finishing with dialog, local task inventory is empty, taskId=$taskId, isCluster=$isCluster")
            val okDialog = OkDialog.newInstance(R.string.fa_exclamation_circle, "", BringgResources.getString(R.string.inventory_list_update))
            okDialog.action.observe(activity, EventObserver {
                callback.closeActivity()
            })
            showErrorDialog(activity.supportFragmentManager, okDialog)
            return true
        } else {
            val updatedItemsById = currentItems.map { it.id to it }.associate { it }
            itemsById.forEach {
                val updatedItem = updatedItemsById[it.key]
                // A missing id also counts as a change, so swapping one item for another at equal
                // count is caught. Only the first differing item is logged before returning.
                if (updatedItem == null ||
                    it.value.originalQuantity != updatedItem.originalQuantity ||
                    it.value.price != updatedItem.price ||
                    it.value.name != updatedItem.name
                ) {
                    BringgLog.info(logTag, "onTaskListUpdatedFromRemote - item updated,\nupdatedItem=$updatedItem\nexistingItem=${it.value}")
                    finishInventoryEditingWithDialog(activity, R.string.inventory_list_update)
                    // Replacing the snapshot means the same change is not reported again on the
                    // next update.
                    itemsById = currentItems.map { it.id to InventoryItem(it) }.associate { it }
                    return true
                }
            }
            // Nothing differed, so the snapshot is kept as it was.
            return false
        }
    }

    /**
     * The inversion applies only to pickup lists of cluster tasks, and only when the configuration
     * asks for it.
     */
    open fun shouldReverseList(): Boolean {
        return isCluster && isPickup && config.shouldInvertPickupInventoryList()
    }

    /**
     * Hands the rows to InventorySorter together with the content manager's task order indices and
     * the same reverse flag that getDuplicatedInventoriesByTaskType uses.
     */
    open fun sortInventoryList(packages: List<InventoriesAdapterItem>): List<InventoriesAdapterItem> {
        return packages.run {
            val tasksWithIndices = contentManager.tasksWithOrderIndices
            InventorySorter.sortInventoryByTaskOrder(this, tasksWithIndices, shouldReverseList())
        }
    }

    /**
     * Implemented by the host screen. The editor calls it to close the screen, set the result code
     * and hand over cluster way point actions and auto-checkout actions.
     */
    interface Callback {
        fun notifyInventoryListUpdate()
        fun closeActivity()
        fun setActivityResultCode(resultCode: Int)
        fun onRemainingClusterActions(taskActions: Map<TaskActionItem, Collection<evlaria.models.Waypoint>>)
        fun onAutoCheckoutActions(actions: Collection<TaskActionItem>)
        fun removeFullyRejectedInventories(source: Collection<InventoryItem>): List<InventoriesAdapterInventoryItem>
    }
}
