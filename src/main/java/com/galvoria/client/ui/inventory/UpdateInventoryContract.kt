/*
 * Declares the contract between the inventory editing screen and its presenter. View lists the UI
 * operations the presenter may call. Presenter, a BasePresenter over that View, receives the
 * screen's events and answers through ResultCallback where a result may involve a dialog or other
 * asynchronous work. The screen supplies the taskId, wayPointId, cluster and pickup flags to init
 * before the other calls rely on them.
 */
package com.galvoria.client.ui.inventory

import android.os.Bundle
import androidx.annotation.StringRes
import com.galvoria.client.models.InventoryRejectionRequest
import com.galvoria.client.models.PendingInventoryAction
import com.galvoria.client.ui.activities.ForegroundAwareActivity
import com.galvoria.client.ui.adapters.inventory.InventoriesAdapterInventoryItem
import com.galvoria.client.ui.adapters.inventory.InventoriesAdapterItem
import com.galvoria.client.ui.adapters.inventory.InventoriesPackage
import com.galvoria.client.ui.adapters.inventory.InventoryEditingResult
import com.galvoria.client.ui.base.BasePresenter
import com.galvoria.client.ui.base.Viewable
import evlaria.content.ResultCallback
import evlaria.content.inventory.InventoryReplacer
import evlaria.models.Inventory
import evlaria.models.InventoryItem

interface UpdateInventoryContract {
    /**
     * These are UI operations only. Dialogs that need an answer, such as
     * showOverrideSubItemsSelection, return the answer through a callback rather than a return
     * value.
     */
    interface View : Viewable {

        fun applyPendingAction(pendingInventoryAction: PendingInventoryAction)
        fun clearInventoryItemSelection()
        fun closeActivity()
        fun closeActivityIfNeeded()
        fun displayReturnItemsDialog(request: InventoryRejectionRequest)
        /**
         * Lets the presenter fall back to the screen's default back handling once it decides not
         * to intercept the press.
         */
        fun doSuperOnBackPressed()
        fun finishInventoryEditingWithDialog()
        fun finishWithDialog()
        fun getDisplayedInventoryItems(): List<InventoryItem>
        fun isSelectedInventory(inventoryId: Long): Boolean
        fun notifyListUpdate()
        fun onItemUpdated(inventoryItem: Inventory)
        fun removeInventoryByTaskId(taskId: Long)
        fun setActivityResult(resultCode: Int)
        fun setQuantityEditingEnabled(inventoryId: Long, enabled: Boolean)
        fun setSelectedInventoryId(inventoryId: Long)
        fun showInventoryErrorDialog(@StringRes messageResId: Int)
        fun showOverrideSubItemsSelection(resultCallback: ResultCallback<Boolean>)
        fun showReplacementItemsDialog(inventoryReplacer: InventoryReplacer)
        fun updateInventoryItemView(inventoryId: Long)
        fun updateUiState()
    }

    /**
     * Each event handler is abstract, so every concrete presenter must decide how the screen
     * reacts to each event.
     */
    abstract class Presenter : BasePresenter<View>() {
        /**
         * The answer arrives through the callback, so callers must not assume it is ready when the
         * call returns.
         */
        abstract fun canFinishInventoryEditing(callback: ResultCallback<Boolean>)
        abstract fun finishInventoryEditing(activity: ForegroundAwareActivity, callback: ResultCallback<InventoryEditingResult>)
        abstract fun generateListWithPackages(inventoryItems: List<InventoryItem>): List<InventoriesPackage>
        abstract fun getFilteredItems(parentItem: InventoryItem?, constraint: CharSequence?): Collection<InventoriesAdapterInventoryItem>
        /**
         * saveInstanceState follows the Android Bundle convention: it is null on a fresh start and
         * holds saved state when the screen is recreated.
         */
        abstract fun init(taskId: Long, wayPointId: Long, isCluster: Boolean, isPickup: Boolean, saveInstanceState: Bundle?)
        /**
         * The result arrives through the callback as an InventoryEditingResult.
         * anyItemHasPositiveQuantity is computed by the caller and passed in.
         */
        abstract fun isBackPressAllowed(activity: ForegroundAwareActivity, anyItemHasPositiveQuantity: Boolean, callback: ResultCallback<InventoryEditingResult>)
        abstract fun isPickupTaskContainsTaskId(taskId: Long, inventories: Collection<InventoryItem>): Boolean
        abstract fun mustFullyApplyAllInventories(): Boolean
        abstract fun onAcceptAllQuantityClicked(inventoryItem: InventoryItem)
        abstract fun onInventoryItemClick(inventoryItem: InventoryItem)
        abstract fun onInventoryItemQuantityEditingCanceled()
        /**
         * Receives the quantity the user submitted for the given item.
         */
        abstract fun onInventoryItemQuantityEditingSubmitted(inventoryItem: InventoryItem, quantity: Int)
        abstract fun onInventoryPendingRejectionApplied(pendingInventoryAction: PendingInventoryAction)
        abstract fun onInventoryPendingRejectionCanceled()
        abstract fun onInventoryRejectionApplied()
        abstract fun onInventoryRejectionCanceled()
        abstract fun onRejectAllQuantityClicked(inventoryItem: InventoryItem)
        /**
         * Receives the items currently shown, so the presenter can decide what to drop for the
         * removed task.
         */
        abstract fun onTaskRemoved(activity: ForegroundAwareActivity, inventoryItems: List<InventoryItem>, taskId: Long)
        abstract fun sortInventoryList(packages: List<InventoriesAdapterItem>): List<InventoriesAdapterItem>
    }
}
