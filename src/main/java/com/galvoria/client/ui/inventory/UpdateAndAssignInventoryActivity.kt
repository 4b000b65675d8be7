/*
 * Extends the inventory update screen with assignment. It obtains and attaches an
 * UpdateAndAssignInventoryPresenter in onCreate, initialises it with task, waypoint and user ids
 * in onStart, and detaches it in onDestroy. Item clicks, matching scans and back presses go to the
 * presenter, which calls back through the View contract. It reaches base behaviour through the
 * super-prefixed methods and dismissView, because this class's own overrides would loop back to
 * it. Taskless scans at a drop-off are first matched against floating inventory by serial.
 */
package com.galvoria.client.ui.inventory

import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.TextView

import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources
import com.galvoria.client.logging.ActionMonitor
import com.galvoria.client.ui.activities.UpdateInventoryActivity
import com.galvoria.client.ui.inventory.scan.ScanResultType
import com.galvoria.client.util.ext.remove
import com.galvoria.client.util.ext.show

import evlaria.models.Inventory
import evlaria.models.InventoryItem
import evlaria.models.inventory.FloatingInventoryItem
import evlaria.models.scan.ScanData
import evlaria.models.tasks.Waypoint
import evlaria.util.annotations.Mockable

@Mockable
open class UpdateAndAssignInventoryActivity : UpdateInventoryActivity(),
    UpdateAndAssignInventoryContract.View {

    /**
     * Set in onCreate; because it is lateinit, reading it earlier through any delegating override
     * throws.
     */
    private lateinit var assignPresenter: UpdateAndAssignInventoryPresenter

    // Pickup/drop-off option DROP_OFF_TYPE marks a drop-off waypoint
    val isDropOff: Boolean
        get() {
            // A waypoint option of DROP_OFF_TYPE alone marks a drop-off; otherwise the cluster
            // flag decides, including when wayPoint is null.
            wayPoint?.pickupDropOffOption?.let {
                if (it == Waypoint.DROP_OFF_TYPE) {
                    return true
                }
            }

            return isDropOffCluster
        }

    override fun hasScannableItems() = assignPresenter.hasScannableItems()

    override fun isInventoryMatchRequired() = assignPresenter.isInventoryMatchRequired()

    // region Mockable

    override fun showAssignmentMessage(isManual: Boolean) {
        // Missing text views are skipped; the title comes from BringgResources, while the icon
        // glyph comes from the activity's own getString.
        findViewById<TextView>(R.id.inventory_scan_message_text)?.let {
            it.text = BringgResources.getString(R.string.assign_inventory_title)
        }

        findViewById<TextView>(R.id.inventory_scan_message_icon)?.let {
            it.text = getString(R.string.fa_link)
        }

        findViewById<View>(R.id.inventory_scan_message).show()
        findViewById<View>(R.id.inventory_scan_message)
            .startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_in_left))
    }

    override fun hideAssignmentMessage(isManual: Boolean) {
        findViewById<View>(R.id.inventory_scan_message).remove()
    }

    override fun enableAssignmentViewMode() {
        inventoryFragment?.enableCompactListViewMode()
    }

    override fun disableAssignmentViewMode() {
        inventoryFragment?.disableCompactListViewMode()
    }

    override fun showItemAlreadyScannedDialog(scanString: String) {
        // The repeat scan is logged as scan_info before the message is shown, with scanString
        // passed as both of its first two arguments.
        ActionMonitor.getInstance().onAction(
                ActionMonitor.UserAction.scan_info,
                "scan already assigned to an item, scanString=$scanString"
        )
        showScanMessage(
                scanString,
                scanString,
                ScanResultType.TYPE_ALREADY_SCANNED,
                null, null,
                null)
    }

    override fun moveItemToEndOfList(item: Inventory) {
        inventoryFragment?.moveItemToEndOfListIfNeeded(item)
    }

    override fun openEditInventoryItemView(item: Inventory) {
        // Goes to the base click handling, since this class's override would send the click back
        // to the presenter.
        super.onInventoryItemClick(item.id)
    }

    // endregion

    override fun onCreate(savedInstanceState: Bundle?) {
        // Attached before super.onCreate, so a presenter is already in place if the base onCreate
        // reaches any delegating override.
        assignPresenter = getApp().presenterProvider.of(this) as UpdateAndAssignInventoryPresenter
        assignPresenter.attachView(this)

        super.onCreate(savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, including returns after onStop, with the current task, waypoint and
        // user ids.
        assignPresenter.init(task_id, wayPointId, getApp().userId)
    }

    override fun onDestroy() {
        assignPresenter.detachView()
        super.onDestroy()
    }

    override fun onInventoryItemClick(inventoryId: Long) {
        // An id that getInventory cannot resolve for this task and waypoint falls back to the base
        // click handling and never reaches the presenter.
        val item: Inventory = getInventory(task_id, wayPointId, inventoryId) ?: run {
            super.onInventoryItemClick(inventoryId)
            return
        }

        assignPresenter.onInventoryItemClick(item, getAdapterPosition(inventoryId))
    }

    override fun onBackPressed() {
        // Back presses are left fully to the presenter; the base back handling runs only when the
        // presenter calls dismissView.
        assignPresenter.onBackPressed()
    }

    override fun onScanWithMatchingItem(foundItem: Inventory, scanString: String, isInventoryItemScan: Boolean) {
        assignPresenter.onScanWithMatchingItem(foundItem, scanString, isInventoryItemScan)
    }

    override fun onItemScannedWithoutTask(scanString: String, isInventoryItemScan: Boolean, expectedAppState: String?, actionId: Long) {
        // Scans away from a drop-off keep the base behaviour.
        if (!isDropOff) {
            super.onItemScannedWithoutTask(scanString, isInventoryItemScan, expectedAppState, actionId)
            return
        }

        // find floating asset item with matching serial number
        val floatingItems = sdk.floatingInventoryData.getItemsBySerial(scanString)
        if (floatingItems.isNotEmpty()) {
            // serial exists in floating inventory data - try to replace it with an existing item

            // loop through available floating items
            var matchingItem: InventoryItem? = null
            var matchingFloatingItem: FloatingInventoryItem? = null
            // Takes the first floating item whose inventoryId matches a waypoint inventory with
            // hasRemainingQty true. For example, with floating items for inventories 5 and 7,
            // where 5 has none left, the one for 7 is picked.
            for (floatingItem in floatingItems) {

                // With no wayPoint or no inventories, every lookup is null, so the scan ends in
                // the failed dialog.
                val inventory = wayPoint?.inventories?.firstOrNull {
                    floatingItem.inventoryId == it.inventoryId && it.hasRemainingQty()
                }

                // check if item is available
                if (inventory != null) {
                    matchingItem = inventory
                    matchingFloatingItem = floatingItem
                    break
                }
            }

            if (matchingItem != null && matchingFloatingItem != null) {
                // The matched floating entry is removed before the presenter assigns the waypoint
                // item with the scan's data.
                app.sdkClientInstance.floatingInventoryData.remove(matchingFloatingItem)
                assignPresenter.assignFloatingItem(matchingItem, ScanData(scanString, isInventoryItemScan, expectedAppState))

            } else {

                // Shown through the presenter's view, so nothing appears if that view is null.
                val view = assignPresenter.view
                view?.showScanFailedDialog(scanString)
            }
        } else {

            // The serial is not in floating inventory, so the ad hoc setting decides between an
            // assignment scan in the presenter and the base handling.
            if (config.adHocScanningConfig.allowAdHocScanWhenEditingInventory) {
                assignPresenter.onAssignmentScan(scanString, isInventoryItemScan)
            } else {
                super.onItemScannedWithoutTask(scanString, isInventoryItemScan, expectedAppState, actionId)
            }
        }
    }

    // region Super UAi Activity methods

    /**
     * These methods only extend the behavior of the direct super class (UpdateInventoryActivity).
     */

    override fun superInventoryItemClick(
            item: Inventory,
            position: Int
    ) {
        // Calls the base implementation directly; calling the override would send the click back
        // to the assignPresenter.
        super.onInventoryItemClick(item.id)
    }

    /**
     * Lets the presenter run the base matching-scan handling, which the override above would route
     * back to it.
     */
    override fun superOnScanWithMatchingItem(foundItem: Inventory, scanString: String, isInventoryItemScan: Boolean) {
        super.onScanWithMatchingItem(foundItem, scanString, isInventoryItemScan)
    }

    override fun dismissView() {
        // Calls the base back handling directly, since the override only forwards to the
        // assignPresenter.
        super.onBackPressed()
    }

    // endregion

    companion object {
        const val TAG = "UAAInventoryActivity"
    }
}
