/*
 * Declares the two halves of the inventory assignment screen: an abstract Presenter on
 * BasePresenter typed to View, and a View that extends Viewable. The view forwards clicks,
 * matching scans, back presses and floating-item scans to the presenter. The presenter answers
 * through View calls for messages, dialogs and list refreshes.
 */
package com.galvoria.client.ui.inventory

import com.galvoria.client.ui.base.BasePresenter
import com.galvoria.client.ui.base.Viewable

import evlaria.content.inventory.InventoryReplacer
import evlaria.models.Inventory
import evlaria.models.InventoryItem
import evlaria.models.scan.ScanData

interface UpdateAndAssignInventoryContract {

    abstract class Presenter : BasePresenter<View>() {

        /**
         * UpdateAndAssignInventoryActivity calls this from onStart, after attachView in onCreate.
         */
        abstract fun init(taskId: Long, wayPointId: Long, userId: Long)

        // region View Callbacks

        abstract fun onInventoryItemClick(item: Inventory, position: Int)

        abstract fun onScanWithMatchingItem(foundItem: Inventory, scanString: String,
                                            isInventoryItemScan: Boolean)

        // endregion

        abstract fun onBackPressed()

        /**
         * Receives a waypoint item already matched to a floating entry, together with the scan's
         * data.
         */
        abstract fun assignFloatingItem(floatingItem: InventoryItem,
                                        scanData: ScanData)

        /**
         * UpdateAndAssignInventoryActivity calls this only for drop-off scans of serials absent
         * from floating inventory, and only when ad hoc scanning is allowed while editing.
         */
        abstract fun onAssignmentScan(scanString: String,
                                      isInventoryItemScan: Boolean)

        abstract fun hasScannableItems(): Boolean

        abstract fun isInventoryMatchRequired(): Boolean
    }

    interface View : Viewable {

        // region Mockable

        fun showAssignmentMessage(isManual: Boolean)

        fun hideAssignmentMessage(isManual: Boolean)

        fun enableAssignmentViewMode()

        fun disableAssignmentViewMode()

        fun showItemAlreadyScannedDialog(scanString: String)

        fun moveItemToEndOfList(item: Inventory)

        fun openEditInventoryItemView(item: Inventory)

        // endregion

        fun superInventoryItemClick(
                item: Inventory,
                position: Int
        )

        fun getDisplayedInventoryItems(): List<InventoryItem>

        fun showScanSuccessDialog(scanString: String, foundItem: Inventory?)

        fun showReplacementItemsDialog(inventoryReplacer: InventoryReplacer)

        /**
         * In UpdateAndAssignInventoryActivity, these super-prefixed calls and dismissView reach
         * the base behaviour, bypassing overrides that forward to the presenter.
         */
        fun superOnScanWithMatchingItem(foundItem: Inventory, scanString: String,
                                        isInventoryItemScan: Boolean)

        fun dismissView()

        fun notifyListUpdate()

        fun showScanFailedDialog(scanString: String)
    }
}
