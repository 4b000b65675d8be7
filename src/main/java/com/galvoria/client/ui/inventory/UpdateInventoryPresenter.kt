/*
 * Presenter for the inventory editing screen, sitting between the view and the inventory backend.
 * It filters, packages and sorts items for the list, and turns accept, reject and quantity edits
 * into InventoryActions calls whose ResultCallback answers are relayed back to the view. The item
 * being edited and its pending rejection quantity live in inventoryContext, which every selection
 * and rejection path reads and clears. Task lookups, finishing and list rebuilding go through the
 * InventoryEditor built in init, so init must run before any method that touches inventoryEditor.
 */
package com.galvoria.client.ui.inventory

import android.app.Activity
import android.os.Bundle
import android.util.Log

import androidx.annotation.VisibleForTesting

import com.galvoria.client.R
import com.galvoria.client.content.ContentManager
import com.galvoria.client.logging.ActionMonitor
import com.galvoria.client.models.InventoryRejectionRequest
import com.galvoria.client.models.PendingInventoryAction
import com.galvoria.client.ui.activities.ForegroundAwareActivity
import com.galvoria.client.ui.adapters.inventory.InventoriesAdapterInventoryItem
import com.galvoria.client.ui.adapters.inventory.InventoriesAdapterItem
import com.galvoria.client.ui.adapters.inventory.InventoriesPackage
import com.galvoria.client.ui.adapters.inventory.InventoryEditingResult
import com.galvoria.client.util.ext.isItemContainsQuery

import evlaria.actions.ActionData
import evlaria.content.ResultCallback
import evlaria.content.inventory.InventoryActions
import evlaria.content.inventory.InventoryMemoryStorage
import evlaria.content.inventory.InventoryQtyChangeResult
import evlaria.controllers.InventoryItemActionsProvider
import evlaria.logging.BringgLog
import evlaria.models.Cluster
import evlaria.models.Inventory
import evlaria.models.InventoryActionConstants
import evlaria.models.InventoryItem
import evlaria.models.Waypoint
import evlaria.models.configuration.Configuration
import evlaria.models.configuration.InventoryActionItem
import evlaria.models.configuration.TaskAction
import evlaria.models.configuration.TaskActionItem
import evlaria.models.tasks.Task
import evlaria.tasks.cluster.ClusterActions
import evlaria.util.annotations.Mockable

/**
 * Presenter for items updating
 */
@Mockable
open class UpdateInventoryPresenter(private val contentManager: ContentManager,
            private val config: Configuration,
            private val inventoryItemActionsProvider: InventoryItemActionsProvider,
            private val inventoryMemoryStorage: InventoryMemoryStorage,
            private val inventoryActions: InventoryActions,
            private val clusterActions: ClusterActions)
    : UpdateInventoryContract.Presenter(), InventoryEditor.Callback {

    private val logTag = "UpdtInventoryPresenter"
    /**
     * Set by init and 0 until then; onDoneEditing, onTaskRemoved and isBackPressAllowed read them
     * to find the screen's own task and waypoint.
     */
    private var taskId: Long = 0
    private var wayPointId: Long = 0
    /**
     * Built in init with this presenter as its callback; reading it before init throws
     * UninitializedPropertyAccessException.
     */
    lateinit var inventoryEditor: InventoryEditor
    /**
     * Holds the currently selected item and the rejection quantity being prepared for it;
     * setInventoryContext fills it and clearInventoryItemSelection and the rejection callbacks
     * empty it.
     */
    @get:VisibleForTesting
    val inventoryContext: UpdateInventoryContext
    private var isCluster: Boolean = false

    init {
        inventoryContext = UpdateInventoryContext()
    }

    /**
     * With no query, the editor's per-task-type duplicates are shown minus fully rejected ones;
     * with a query, the editor's flattened list is searched instead, so matches are also found
     * among nested items.
     */
    override fun getFilteredItems(parentItem: InventoryItem?, constraint: CharSequence?): Collection<InventoriesAdapterInventoryItem> {
        val query = constraint?.toString()
        return if (query.isNullOrEmpty()) {
            InventoriesAdapterInventoryItem.createAdapterItemsByInventoryItems(inventoryEditor.getDuplicatedInventoriesByTaskType(parentItem).filterNot { it.isFullyRejected })
        } else {
            filterInventoryItems(inventoryEditor.getFlattenedItemList(parentItem), query)
        }
    }

    /**
     * Same two cases as the override above, but limited to the items of one package.
     */
    fun getFilteredItems(packageItem: InventoriesPackage, constraint: CharSequence?): Collection<InventoriesAdapterInventoryItem> {
        val query = constraint?.toString()

        if (query.isNullOrEmpty()) {
            return InventoriesAdapterInventoryItem.createAdapterItemsByInventoryItems(packageItem.inventoryItems).filterNot { it.isFullyRejected }
        }
        return filterInventoryItems(packageItem.inventoryItems, query)
    }

    /**
     * distinctBy keeps only the first item seen for each id, so when the flattened list holds id 5
     * twice, one adapter item is returned.
     */
    private fun filterInventoryItems(inventoryItems: Collection<InventoryItem>, query: CharSequence): List<InventoriesAdapterInventoryItem> {
        return inventoryItems
            // Keep items that match the query, have a positive original quantity and are not fully rejected, once per id
            .filter {
            it.isItemContainsQuery(query) &&
                    it.originalQuantity > 0 &&
                    !it.isFullyRejected
        }
            .distinctBy { it.id }
            .toAdapterInventoryItems()
    }

    private fun Iterable<InventoryItem>.toAdapterInventoryItems(): List<InventoriesAdapterInventoryItem> {
        return map { InventoriesAdapterInventoryItem(it) }
    }

    override fun sortInventoryList(packages: List<InventoriesAdapterItem>): List<InventoriesAdapterItem> {
        return inventoryEditor.sortInventoryList(packages)
    }

    /**
     * The cast on a List is unchecked, so elements are not checked here; an element that is not an
     * InventoriesPackage only fails later, where it is used as one.
     */
    @Suppress("UNCHECKED_CAST")
    override fun generateListWithPackages(inventoryItems: List<InventoryItem>): List<InventoriesPackage> {
        val adapterInventories = inventoryItems.toAdapterInventoryItems()
        return inventoryEditor.generateListWithPackages(adapterInventories) as List<InventoriesPackage>
    }

    /**
     * True when at least one inventory belongs to the given task; an empty collection gives false.
     */
    override fun isPickupTaskContainsTaskId(taskId: Long, inventories: Collection<InventoryItem>): Boolean {
        return inventories.count { it.taskId == taskId } > 0
    }

    fun getTasksWithOrderIndices(): Map<Long, Int> {
        return contentManager.tasksWithOrderIndices
    }

    /**
     * Filtering is done by InventoryEditor on domain items, and only the survivors are wrapped for
     * the adapter.
     */
    override fun removeFullyRejectedInventories(source: Collection<InventoryItem>): List<InventoriesAdapterInventoryItem> {
        return InventoryEditor.removeFullyRejectedInventories(source).toAdapterInventoryItems()
    }

    /**
     * Stores the ids first because the editor and later callbacks depend on them, then lets the
     * view refresh or close itself before the editor exists.
     */
    override fun init(taskId: Long, wayPointId: Long, isCluster: Boolean, isPickup: Boolean, saveInstanceState: Bundle?) {
        this.isCluster = isCluster
        this.taskId = taskId
        this.wayPointId = wayPointId

        view?.updateUiState()
        view?.closeActivityIfNeeded()

        // From here on, every delegating method works; the editor receives this presenter as its
        // callback, so the on... overrides below are called by it.
        inventoryEditor = InventoryEditor(contentManager, config, isCluster, isPickup, taskId, wayPointId, clusterActions, inventoryActions, this)
    }

    /**
     * Editable items are selected at once; other items are selected only when the actions provider
     * reports at least one top-level action, and an empty answer leaves the selection as it was.
     */
    override fun onInventoryItemClick(inventoryItem: InventoryItem) {

        if (inventoryItem.isEditingAllowed) {
            setInventoryContext(inventoryItem)
        } else {
            inventoryItemActionsProvider.getTopLevelInventoryActions(inventoryItem, object : ResultCallback<Collection<InventoryActionItem>> {
                override fun onResult(inventoryActionItems: Collection<InventoryActionItem>) {
                    if (inventoryActionItems.isNotEmpty()) {
                        setInventoryContext(inventoryItem)
                    }
                }
            })
        }
    }

    /**
     * Decides whether finishing the edit is meaningful: a missing task, a cluster shown as a task,
     * or a task with no inventories for this screen just closes the activity, while otherwise the
     * editor's finishing flow runs.
     */
    fun onDoneEditing(activity: ForegroundAwareActivity,
                      callback: ResultCallback<InventoryEditingResult>) {

        val task = getLocalTask(taskId)

        if (task == null) {
            BringgLog.error(logTag, "finishing inventory activity - task not found locally taskId=$taskId")
            closeActivity()
            return
        }

        if (task.isCluster && config.shouldDisplayClusterAsTask()) {
            closeActivity()
            return
        }

        // A cluster area's inventories take precedence; only when the task has no cluster area are
        // the inventories of this screen's waypoint used.
        var validInventoryItems = task.clusterArea?.inventoryItems ?: task.getInventoriesByWaypointId(wayPointId)

        if (!validInventoryItems.isNullOrEmpty()) {
            finishInventoryEditing(activity, callback)
        } else {
            BringgLog.error(logTag, "finishing inventory activity - no inventory found for waypoint=${task.getWayPointById(wayPointId)}")
            closeActivity()
        }
    }

    override fun closeActivity() {
        view!!.closeActivity()
    }

    private fun getLocalTask(taskId: Long): Task? {
        return inventoryEditor.getLocalTask(taskId)
    }

    override fun mustFullyApplyAllInventories(): Boolean {
        return inventoryEditor.mustFullyApplyAllInventories()
    }

    /**
     * Going back is allowed at once when nothing has a positive quantity, or when neither full
     * application nor approval is required; otherwise the full finishing flow runs and its result
     * decides.
     */
    override fun isBackPressAllowed(activity: ForegroundAwareActivity,
                                    anyItemHasPositiveQuantity: Boolean,
                                    callback: ResultCallback<InventoryEditingResult>) {
        if (!anyItemHasPositiveQuantity) { //nothing to apply. it is allowed to go back
            callback.onResult(InventoryEditingResult(InventoryActionConstants.ACTION_SUCCESS))
            return
        }

        // Example: mustFullyApplyAllInventories false and mustApproveInventoryUpdate false gives
        // ACTION_SUCCESS directly; either one true sends the user through finishInventoryEditing.
        if (!mustFullyApplyAllInventories() && !mustApproveInventoryUpdate(getLocalTask(taskId))) {
            callback.onResult(InventoryEditingResult(InventoryActionConstants.ACTION_SUCCESS))
        } else {
            finishInventoryEditing(activity, callback)
        }

    }

    override fun finishInventoryEditing(activity: ForegroundAwareActivity,
                                        callback: ResultCallback<InventoryEditingResult>) {
        inventoryEditor.finishInventoryEditing(activity, callback)
    }

    /**
     * Answers through the callback, possibly after several asynchronous lookups: false when any
     * item is below target or still has mandatory actions, true otherwise.
     */
    override fun canFinishInventoryEditing(callback: ResultCallback<Boolean>) {
        val flatItems = inventoryEditor.getFlattenedInventoryHierarchy()

        // Example: an item with currentQuantity 3 and targetQuantity 5 fails all(), so the answer
        // is false without asking for actions.
        if (flatItems.isEmpty() || !flatItems.all { it.currentQuantity >= it.targetQuantity }) {
            //no items displayed, or some item is still below its target quantity
            callback.onResult(false)
            return
        }

        // Each flattened item must be an Inventory for this cast to succeed; only items that still
        // have actions and are not rejected, directly or through their pickup item, need checking.
        val mandatorySubItems = flatItems.map { it as Inventory }.filter {
            it.hasActions() && !it.isFullyRejected && !it.isDropOffInventoryRejectedByPickupItem
        }

        if (mandatorySubItems.isEmpty()) {
            callback.onResult(true) // no item has actions left to check
            return
        }

        // Counts outstanding action lookups; true is reported only after every item has answered
        // with no remaining mandatory actions.
        var resultsLeftWaitingFor = mandatorySubItems.size
        var anyResultsRejected = false

        mandatorySubItems.forEach {
            // forEach is inline, so this return leaves canFinishInventoryEditing itself; it only
            // takes effect when an earlier lookup answered synchronously with remaining actions
            // before the loop reached this item.
            if (anyResultsRejected) {
                //someone already returned false, we can stop here
                return
            }
            inventoryItemActionsProvider.getRemainingMandatoryInventoryActions(it, object : ResultCallback<Collection<InventoryActionItem>> {
                override fun onResult(inventoryActionItems: Collection<InventoryActionItem>) {
                    if (inventoryActionItems.isNotEmpty()) {
                        callback.onResult(false)
                        anyResultsRejected = true
                    } else {

                        // Example: with 3 items, the counter goes 3 to 2 to 1 to 0, and only the
                        // third empty answer reports true.
                        if (--resultsLeftWaitingFor == 0) {
                            callback.onResult(true)
                        }

                    }

                }
            })
        }
    }

    /**
     * Remaining cluster actions are not run here; the screen closes with RESULT_CANCELED so the
     * caller can tell the edit did not complete normally.
     */
    override fun onRemainingClusterActions(taskActions: Map<TaskActionItem, Collection<Waypoint>>) {
        //do not perform the remaining actions
        setActivityResultCode(Activity.RESULT_CANCELED)
        closeActivity()
    }

    /**
     * Same outcome as for remaining cluster actions: cancelled result, then close.
     */
    override fun onAutoCheckoutActions(actions: Collection<TaskActionItem>) {
        //do not perform the auto checkout actions
        setActivityResultCode(Activity.RESULT_CANCELED)
        closeActivity()
    }

    override fun setActivityResultCode(resultCode: Int) {
        view?.setActivityResult(resultCode)
    }

    /**
     * Non-positive ids are reported and ignored. In a cluster, a removed pickup task drops its
     * inventories from the view, and then either a dialog ends the editing or the list update
     * dialog is shown; outside that case only the removal of this screen's own task ends it.
     */
    override fun onTaskRemoved(activity: ForegroundAwareActivity, inventoryItems: List<InventoryItem>, taskId: Long) {
        if (taskId <= 0) {
            ActionMonitor.getInstance().onError(logTag, "ignoring task removed broadcast, taskId=$taskId")
            return
        }

        val isPickupTask = isPickupTaskContainsTaskId(taskId, inventoryItems)
        val task = getLocalTask(taskId)

        if (isCluster && isPickupTask) {
            view!!.removeInventoryByTaskId(taskId)

            // Counts the distinct task ids among the cluster's waypoints, minus the removed one;
            // example: 2 distinct ids gives 1, which is below 2, so the dialog path runs. A
            // missing cluster counts as 0, giving -1.
            if (((task?.clusterArea as Cluster?)?.wayPoints?.map { it.taskId }?.distinct()?.size ?: 0) - 1 < 2) {
                //less than 2 tasks remain, finish with a dialog
                view!!.finishInventoryEditingWithDialog()
            } else {
                //more tasks remain, finish editing with the list update dialog
                inventoryEditor.finishInventoryEditingWithDialog(activity, R.string.inventory_list_update)
            }

        } else if (taskId == this.taskId) {
            // Only this screen's own task ends the screen; removal of an unrelated task is ignored
            // here.
            view!!.finishWithDialog()
        }
    }

    /**
     * Task list was updated by change received from server, update display accordingly
     */
    fun onTaskListUpdatedFromRemote(activity: ForegroundAwareActivity) {
        // The editor reports whether anything shown changed; the view is refreshed only in that
        // case.
        if (inventoryEditor.onTaskListUpdatedFromRemote(activity)) {
            notifyInventoryListUpdate()
        }
    }

    /**
     * inform view of data set changes
     */
    override fun notifyInventoryListUpdate() {
        view!!.notifyListUpdate()
    }

    /**
     * Turns a pending rejection into a real reject-inventory action for the freshly stored item,
     * wrapping the original action data and keeping its scan data, and hands it to the view to
     * apply.
     */
    override fun onInventoryPendingRejectionApplied(pendingInventoryAction: PendingInventoryAction) {
        ActionMonitor.getInstance().onAction(ActionMonitor.UserAction.pending_inventory_rejection_applied)

        val inventoryItem = getInventoryItem(pendingInventoryAction.actionData)

        // The item may have been removed from storage in the meantime; getInventoryItem has
        // already refreshed the list in that case.
        if (inventoryItem == null) {
            ActionMonitor.getInstance().onError(logTag, "onInventoryPendingRejectionApplied: inventoryItem is null, resultCode=1492")
            return
        }

        val inventoryActionItem = InventoryActionItem(TaskActionItem(-12344L, TaskAction.REJECT_INVENTORY), inventoryItem)
        val clonedPendingItem = PendingInventoryAction(ActionData(inventoryActionItem, pendingInventoryAction.actionData), pendingInventoryAction.scanData)

        view?.applyPendingAction(clonedPendingItem)
    }

    /**
     * Redraws the selected item so the view drops any pending rejection shown on it.
     */
    override fun onInventoryPendingRejectionCanceled() {
        ActionMonitor.getInstance().onAction(ActionMonitor.UserAction.pending_inventory_rejection_cancelled)
        val inventoryContextItem = inventoryContext.inventoryItem
        inventoryContextItem?.let {
            view?.updateInventoryItemView(it.id)
        }
    }

    /**
     * Reads the stored copy of the selected item, because the rejection flow updates storage
     * rather than the item held in the context.
     */
    override fun onInventoryRejectionApplied() {
        val inventoryItem = inventoryContext.inventoryItem?.let { inventoryMemoryStorage.getInventoryById(it.id) }

        if (inventoryItem != null) {
            // If inventory is already fully rejected, relay that information to the view
            if (inventoryItem.isFullyRejected) {
                view?.onItemUpdated(inventoryItem)
            }
            // Otherwise, update rejected quantity
            else {
                // The stored rejectedQuantity is passed as the target, so applyRejectedQuantity
                // takes its equal-quantity branch and only relays the item to the view.
                applyRejectedQuantity(inventoryItem, inventoryItem.rejectedQuantity)
            }
        } else {
            // The item is no longer in storage, so the whole list is refreshed.
            view?.notifyListUpdate()
        }

        // The rejection quantity is cleared before the selection so clearInventoryItemSelection
        // does not see a stale value.
        inventoryContext.clearRejectionQuantity()
        clearInventoryItemSelection()
    }

    /**
     * Unlike the applied case, the remembered pre-change quantity is also dropped, since nothing
     * was changed.
     */
    override fun onInventoryRejectionCanceled() {
        inventoryContext.clearRejectionQuantity()
        inventoryContext.clearQuantityBeforeChanged()
        clearInventoryItemSelection()
    }

    /**
     * Already fully accepted items just lose their selection. When sub items were applied, the
     * user first chooses whether to override them, and then all quantity is accepted; on success
     * the selection is kept only while the item still has top-level actions.
     */
    override fun onAcceptAllQuantityClicked(inventoryItem: InventoryItem) {

        if (inventoryItem.isFullyAccepted) {
            clearInventoryItemSelection()
            return
        }

        if (inventoryItem.hasAppliedSubItems()) {
            // null means the dialog was cancelled, true resets sub item quantities before
            // accepting, false accepts while keeping them.
            view?.showOverrideSubItemsSelection(object : ResultCallback<Boolean?> {
                override fun onResult(result: Boolean?) {
                    if (result == null) {
                        //cancelled
                        clearInventoryItemSelection()
                        return
                    }

                    if (result) {
                        inventoryItem.resetSubItemQuantities()
                    }

                    inventoryActions.acceptAllQuantity(inventoryItem.id, object : ResultCallback<InventoryQtyChangeResult> {
                        override fun onResult(quantityChangeResult: InventoryQtyChangeResult) {
                            when (quantityChangeResult) {
                                is InventoryQtyChangeResult.Success -> {
                                    val updatedInventoryItem = quantityChangeResult.inventory

                                    // The item is relayed to the view in both cases; only the
                                    // selection depends on whether actions remain.
                                    inventoryItemActionsProvider.getTopLevelInventoryActions(updatedInventoryItem, object : ResultCallback<Collection<InventoryActionItem>> {
                                        override fun onResult(inventoryActionItems: Collection<InventoryActionItem>) {
                                            if (inventoryActionItems.isEmpty()) {
                                                clearInventoryItemSelection()
                                            }

                                            // Relay the updated item to the view
                                            view?.onItemUpdated(updatedInventoryItem)
                                        }
                                    })
                                }

                                is InventoryQtyChangeResult.Error -> {
                                    clearInventoryItemSelection()
                                }

                                is InventoryQtyChangeResult.Replacement -> {
                                    // The selection is kept while the replacement dialog is shown.
                                    view?.showReplacementItemsDialog(quantityChangeResult.inventoryReplacer)
                                }
                            }
                        }
                    })
                }
            })
            return
        }

        // Same handling as the sub item path above, without asking about overriding.
        inventoryActions.acceptAllQuantity(inventoryItem.id, object : ResultCallback<InventoryQtyChangeResult> {
            override fun onResult(quantityChangeResult: InventoryQtyChangeResult) {
                when (quantityChangeResult) {
                    is InventoryQtyChangeResult.Success -> {
                        val updatedInventoryItem = quantityChangeResult.inventory

                        inventoryItemActionsProvider.getTopLevelInventoryActions(updatedInventoryItem, object : ResultCallback<Collection<InventoryActionItem>> {
                            override fun onResult(inventoryActionItems: Collection<InventoryActionItem>) {
                                if (inventoryActionItems.isEmpty()) {
                                    clearInventoryItemSelection()
                                }

                                // Relay the updated item to the view
                                view?.onItemUpdated(updatedInventoryItem)
                            }
                        })
                    }

                    is InventoryQtyChangeResult.Error -> {
                        clearInventoryItemSelection()
                    }

                    is InventoryQtyChangeResult.Replacement -> {
                        view?.showReplacementItemsDialog(quantityChangeResult.inventoryReplacer)
                    }
                }
            }
        })
    }

    /**
     * Fully rejected items just lose their selection. When rejection reasons exist, the return
     * items dialog takes over with the full quantity; otherwise the item is rejected at once,
     * optionally after choosing whether to override sub items.
     */
    override fun onRejectAllQuantityClicked(inventoryItem: InventoryItem) {

        if (inventoryItem.isFullyRejected) {
            clearInventoryItemSelection()
            return
        }

        if (hasRejectionReasons(inventoryItem)) {
            // The full quantity is stored in the context first, because the rejection request is
            // generated from it.
            inventoryContext.setFullRejectionQuantity()
            startInventoryRejectionRequest(inventoryContext.generateRejectionRequest())
        } else {
            if (inventoryItem.hasAppliedSubItems()) {
                view?.showOverrideSubItemsSelection(object : ResultCallback<Boolean?> {
                    override fun onResult(result: Boolean?) {
                        if (result == null) {
                            //cancelled
                            clearInventoryItemSelection()
                            return
                        }

                        if (result) {
                            inventoryItem.resetSubItemQuantities()
                        }

                        inventoryActions.rejectAllQuantity(inventoryItem.id, object : ResultCallback<InventoryQtyChangeResult> {
                            override fun onResult(quantityChangeResult: InventoryQtyChangeResult) {
                                when (quantityChangeResult) {
                                    is InventoryQtyChangeResult.Success -> {
                                        // Relay the updated item to the view
                                        view?.onItemUpdated(quantityChangeResult.inventory)
                                        // Reset selection
                                        clearInventoryItemSelection()
                                    }

                                    is InventoryQtyChangeResult.Error -> {
                                        // Only logged; the selection stays so the user can retry.
                                        BringgLog.error(logTag, "error rejecting item, result=$quantityChangeResult")
                                    }

                                    is InventoryQtyChangeResult.Replacement -> {
                                        view?.showReplacementItemsDialog(quantityChangeResult.inventoryReplacer)
                                    }
                                }
                            }
                        })
                    }
                })
                return
            }

            inventoryActions.rejectAllQuantity(inventoryItem.id, object : ResultCallback<InventoryQtyChangeResult> {
                override fun onResult(quantityChangeResult: InventoryQtyChangeResult) {
                    when (quantityChangeResult) {
                        is InventoryQtyChangeResult.Success -> {
                            // Relay the updated item to the view
                            view?.onItemUpdated(quantityChangeResult.inventory)
                            // Reset selection
                            clearInventoryItemSelection()
                        }

                        is InventoryQtyChangeResult.Error -> {
                            BringgLog.error(logTag, "error rejecting item, result=$quantityChangeResult")
                        }

                        is InventoryQtyChangeResult.Replacement -> {
                            view?.showReplacementItemsDialog(quantityChangeResult.inventoryReplacer)
                        }
                    }
                }
            })
        }
    }

    /**
     * Routes a submitted quantity: invalid values reset the selection, 0 means reject all, the
     * original quantity means accept all, and anything in between is treated as a partial
     * rejection.
     */
    override fun onInventoryItemQuantityEditingSubmitted(inventoryItem: InventoryItem, quantity: Int) {

        if (!inventoryItem.isValidQuantity(quantity)) {
            Log.e(logTag, "onInventoryItemQuantityEditingSubmitted() called with invalid quantity = [$quantity]")
            view?.clearInventoryItemSelection()
            inventoryContext.clear()
        } else if (quantity == 0) {
            onRejectAllQuantityClicked(inventoryItem)
        } else if (quantity == inventoryItem.originalQuantity) {
            onAcceptAllQuantityClicked(inventoryItem)
            // Clears the selection right away, while the accept runs asynchronously.
            clearInventoryItemSelection()
        } else {
            // Example: originalQuantity 10 and a submitted quantity of 7 gives a rejected quantity
            // of 3.
            val rejectedQuantity = inventoryItem.originalQuantity - quantity

            if (hasRejectionReasons(inventoryItem)) {
                // With rejection reasons, the partial quantity goes through the return items
                // dialog instead of being applied directly.
                inventoryContext.rejectionQuantity = rejectedQuantity
                startInventoryRejectionRequest(inventoryContext.generateRejectionRequest())
            } else {
                // Without reasons, the partial rejection is applied at once, after the override
                // choice when sub items were applied; cancelling the choice clears the selection.
                if (inventoryItem.hasAppliedSubItems()) {
                    view?.showOverrideSubItemsSelection(object : ResultCallback<Boolean?> {
                        override fun onResult(result: Boolean?) {
                            if (result == null) {
                                //cancelled
                                clearInventoryItemSelection()
                                return
                            }

                            if (result) {
                                inventoryItem.resetSubItemQuantities()
                            }

                            applyRejectedQuantity(inventoryItem, rejectedQuantity)
                        }
                    })
                    return
                }

                applyRejectedQuantity(inventoryItem, rejectedQuantity)
            }

        }

    }

    override fun onInventoryItemQuantityEditingCanceled() {
        clearInventoryItemSelection()
    }

    /**
     * Fetches the inventory item of the action data from the storage.
     * When it is missing, the error is reported and the list is refreshed.
     */
    fun getInventoryItem(actionData: ActionData): InventoryItem? {
        // Looks the item up in memory storage by the action's inventory id; the other fields are
        // read only for the error report.
        val taskId = actionData.taskId
        val waypointId = actionData.wayPointId
        val inventoryId = actionData.taskInventoryId
        val actionId = actionData.actionId
        val actionTitle = actionData.actionItem.title

        val inventoryItemUpdated = inventoryMemoryStorage.getInventoryById(inventoryId)

        if (inventoryItemUpdated == null) {
            ActionMonitor.getInstance().onError(logTag,
                "getInventoryItem by actionData: updated inventory item is null, taskId=" + taskId +
                    ",wayPointId=" + waypointId +
                    "taskInventoryId=" + inventoryId +
                    "actionId=" + actionId +
                    "actionTitle=" + actionTitle)
            // A missing item means the list is out of date, so it is refreshed before null is
            // returned.
            view?.notifyListUpdate()
        }

        return inventoryItemUpdated
    }

    fun mustApproveInventoryUpdate(task: Task?): Boolean {
        return inventoryEditor.mustApproveInventoryUpdate(task)
    }

    /**
     * Without a package, the editor builds the list from the given item alone; with a package, the
     * package is refilled from storage for its waypoint first. Fully rejected entries may then be
     * dropped again according to a feature flag.
     */
    fun buildInventories(inventoriesPackage: InventoriesPackage?, inventoryItem: InventoryItem?, shouldPackage: Boolean): List<InventoriesAdapterItem> {
        val inventories: List<InventoriesAdapterItem>

        if (inventoriesPackage == null) {
            inventories = inventoryEditor.buildInventories(null, emptyList(), inventoryItem, shouldPackage)
        } else {
            val inventoryFromStorage = inventoryMemoryStorage.getWaypointInventory(inventoriesPackage.packageWaypointId)
            // Items with originalQuantity 0 or less and fully rejected items never enter the
            // package.
            val filteredFullyRejectedInventory = inventoryFromStorage.filter { !it.isFullyRejected && it.originalQuantity > 0 } //drop fully rejected items and items without original quantity
            // Mutates the passed package, so the caller's package holds the filtered inventory
            // afterwards.
            inventoriesPackage.setInventory(filteredFullyRejectedInventory)
            inventories = inventoryEditor.buildInventories(inventoriesPackage, inventoriesPackage.inventoryItems.toAdapterInventoryItems(), inventoryItem, shouldPackage)
        }

        if (config.featureFlags.shouldHideRejectedInventoryItemsFromList()) {
            return removeRejectedInventories(inventories)
        }

        return inventories
    }

    /**
     * Works on adapter items, which may be packages or single inventories.
     */
    fun removeRejectedInventories(source: Collection<InventoriesAdapterItem>): List<InventoriesAdapterItem> {
        return source.filterNot(InventoriesAdapterItem::isFullyRejected)
    }

    @VisibleForTesting
    fun startInventoryRejectionRequest(request: InventoryRejectionRequest) {
        // The view's return items dialog collects the reasons; its outcome comes back through
        // onInventoryRejectionApplied or onInventoryRejectionCanceled.
        view?.displayReturnItemsDialog(request)
    }

    @VisibleForTesting
    fun setInventoryContext(inventoryItem: InventoryItem) {
        // The context is set before the view marks the id as selected, so any view callback
        // already sees the new context.
        inventoryContext.setContext(inventoryItem)
        view?.setSelectedInventoryId(inventoryItem.id)
    }

    @VisibleForTesting
    fun clearInventoryItemSelection() {
        // With nothing selected, view and context are both cleared. Otherwise the view selection
        // is always cleared, the remembered pre-change quantity is dropped when the context says
        // so, and the context is then cleared only if it allows it for the current selection
        // state.
        val selectedInventoryItem = inventoryContext.inventoryItem

        if (selectedInventoryItem == null) {
            view?.clearInventoryItemSelection()
            inventoryContext.clear()
            return
        }

        // Treated as not selected when no view is attached.
        val isSameAsSelected = view?.isSelectedInventory(selectedInventoryItem.id) ?: false // If this inventory is selected

        if (inventoryContext.shouldUpdateQuantityChanged(isSameAsSelected)) {
            inventoryContext.clearQuantityBeforeChanged()
            view?.clearInventoryItemSelection()
        } else {
            view?.clearInventoryItemSelection()
        }
        inventoryContext.clearIfAllowed(isSameAsSelected)
    }

    @VisibleForTesting
    fun hasRejectionReasons(inventoryItem: InventoryItem): Boolean {
        val rejectionReasons = inventoryItemActionsProvider.getInventoryRejectionReasons(inventoryItem.taskId, inventoryItem.wayPointId)
        return !rejectionReasons.isEmpty()
    }

    /**
     * Applies a rejected quantity by setting the accepted quantity to originalQuantity minus
     * rejectedQty. When the item already has that rejected quantity, nothing is sent and the item
     * is only relayed to the view.
     */
    private fun applyRejectedQuantity(item: InventoryItem, rejectedQty: Int) {
        if (item.rejectedQuantity == rejectedQty) {
            // Relay updated item to view so that adapter can correctly update off of it
            view?.onItemUpdated(item)
            return
        }

        // Example: originalQuantity 10 and rejectedQty 3 applies a quantity of 7.
        inventoryActions.applyQuantity(item.id, item.originalQuantity - rejectedQty, object : ResultCallback<InventoryQtyChangeResult> {
            override fun onResult(result: InventoryQtyChangeResult) {
                when (result) {
                    is InventoryQtyChangeResult.Success -> {
                        val updatedItem = result.inventory

                        inventoryItemActionsProvider.getTopLevelInventoryActions(updatedItem, object : ResultCallback<Collection<InventoryActionItem>> {
                            override fun onResult(inventoryActionItems: Collection<InventoryActionItem>) {
                                if (inventoryActionItems.isEmpty()) {
                                    clearInventoryItemSelection()
                                }

                                // Relay the updated item to the view
                                view?.onItemUpdated(updatedItem)
                            }
                        })
                    }
                    is InventoryQtyChangeResult.Error -> {
                        // Clears only the view's selection; the context is left as it was.
                        view?.clearInventoryItemSelection()
                    }
                    is InventoryQtyChangeResult.Replacement -> {
                        view?.showReplacementItemsDialog(result.inventoryReplacer)
                    }
                }
            }
        })

    }
}
