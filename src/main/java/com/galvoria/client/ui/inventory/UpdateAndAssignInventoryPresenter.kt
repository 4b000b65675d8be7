/*
 * Presenter for a screen that pairs a scanned barcode string with an inventory item of one task at
 * one waypoint. An accepted scan puts it in assignment mode and stores the string as pending. The
 * next item click, or a scan that matches an item, assigns the pending string to that item through
 * scanActions, records the string as used and leaves the mode. init must run first: it sets the
 * task and waypoint ids that onAssignmentScan looks up, and it seeds the used-string set from the
 * items the view shows. A back press leaves assignment mode before it dismisses the view.
 */
package com.galvoria.client.ui.inventory

import com.galvoria.client.content.ContentManager
import com.galvoria.client.logging.ActionMonitor
import com.galvoria.client.logging.ActionMonitor.UserAction.ad_hoc_scan_assignment
import com.galvoria.client.logging.ActionMonitor.UserAction.scan_failed
import evlaria.content.ResultCallback
import evlaria.content.inventory.InventoryActions
import evlaria.content.inventory.InventoryQtyChangeResult
import evlaria.controllers.scan.ScanActions
import evlaria.models.Inventory
import evlaria.models.InventoryItem
import evlaria.models.configuration.barcode.BarcodeValidator
import evlaria.models.scan.ScanData
import evlaria.util.annotations.Mockable

@Mockable
class UpdateAndAssignInventoryPresenter(
        private val contentManager: ContentManager,
        private val inventoryActions: InventoryActions,
        private val scanActions: ScanActions,
        private val barcodeValidator: BarcodeValidator
) : UpdateAndAssignInventoryContract.Presenter() {

    // constants
    companion object {
        const val TAG = "UAAInventoryPresenter"
    }

    // variables
    private var taskId: Long = 0L
    private var wayPointId: Long = 0L
    /**
     * assignmentMode is true from an accepted scan until exitAssignmentMode runs. While it is
     * true, pendingScanString and manualAssignment hold that scan's values.
     */
    private var assignmentMode: Boolean = false
    private var pendingScanString = ""
    private var manualAssignment: Boolean = false

    /**
     * Scan strings already taken by an item. It is filled in init and in assignScanToItem, and is
     * never cleared here, so a string stays rejected for the presenter's lifetime.
     */
    private val assignedScanStrings = mutableSetOf<String>()

    // region logic

    private fun assignScanToItem(item: Inventory) {
        ActionMonitor.instance.onAction(ActionMonitor.UserAction.ad_hoc_scan_assignment,
                "assignScanString: assigning [$pendingScanString] to item = [$item]")

        // Recording the string here makes later onAssignmentScan calls with the same string show
        // the already-scanned dialog instead of entering assignment mode.
        assignedScanStrings += pendingScanString

        val assignedScanString = item.scanString
        // Remaining quantity is applied only to items that had no scan string yet. Of the results,
        // only Replacement reaches the user, as a replacement dialog; Success and Error are
        // ignored.
        if (assignedScanString.isEmpty()) {
            inventoryActions.applyRemainingQuantity(item.id, object : ResultCallback<InventoryQtyChangeResult> {
                override fun onResult(result: InventoryQtyChangeResult) {
                    when (result) {
                        is InventoryQtyChangeResult.Success, is InventoryQtyChangeResult.Error -> {
                        }
                        is InventoryQtyChangeResult.Replacement -> {
                            view?.showReplacementItemsDialog(result.inventoryReplacer)
                        }
                    }
                }
            })
        }

        // The item keeps its current quantity, whereas assignFloatingItem passes current + 1.
        scanActions.assignScanString(
                item, item.currentQuantity, ScanData(scanString = pendingScanString, isManual = manualAssignment),
                actionId = 0L
        )

        // This must run before exitAssignmentMode, which resets pendingScanString to an empty
        // string; otherwise the success dialog would show an empty string.
        view?.apply {
            moveItemToEndOfList(item)
            showScanSuccessDialog(pendingScanString, item)
        }

        // exit assignment mode
        exitAssignmentMode()
    }

    private fun exitAssignmentMode() {
        ActionMonitor.instance.onAction(ad_hoc_scan_assignment, "exitAssignmentMode")

        view?.apply {
            disableAssignmentViewMode()
            // hideAssignmentMessage reads manualAssignment before the flag is reset below, so the
            // message that matches how the scan was entered is hidden.
            hideAssignmentMessage(manualAssignment)
        }

        assignmentMode = false
        pendingScanString = ""
        manualAssignment = false
    }

    // endregion

    // region inventory

    override fun assignFloatingItem(item: InventoryItem, scanData: ScanData) {
        // For example, a floating item at quantity 2 is assigned with quantity 3. This path does
        // not add the string to assignedScanStrings and does not change assignment mode.
        scanActions.assignScanString(
                item, item.currentQuantity + 1, scanData,
                actionId = 0L
        )

        view?.showScanSuccessDialog(scanData.scanString, item)
        view?.notifyListUpdate()
    }

    override fun hasScannableItems(): Boolean {
        return true
    }

    /**
     * If no view is attached yet, nothing is seeded and previously assigned strings are accepted
     * again. userId is not stored.
     */
    override fun init(taskId: Long, wayPointId: Long, userId: Long) {
        this.taskId = taskId
        this.wayPointId = wayPointId

        // mark assigned scan strings as used
        view?.getDisplayedInventoryItems()
            ?.filter { it.hasAssignedScan() }
            ?.forEach { assignedScanStrings.add(it.assignedScanString!!) }
    }

    /**
     * Checks run in this order: an empty string or an unknown task ends silently; a task whose
     * items are all assigned, or a string the validator rejects, shows the failure dialog. A valid
     * scan while already in assignment mode is only logged, so scanning "A" and then "B" before
     * tapping an item keeps "A" pending.
     */
    override fun onAssignmentScan(scanString: String, isManual: Boolean) {
        ActionMonitor.instance.onAction(ad_hoc_scan_assignment, "onAssignmentScan: scanString = [$scanString], isManual = [$isManual]")

        if (scanString.isEmpty()) return

        val displayedTask = contentManager.getTaskById(taskId) ?: return
        // The view!! calls below depend on this check.
        assertViewAttached()

        // if all task's items are assigned a scan => exit
        if (displayedTask.allItemsAssigned(wayPointId)) {
            ActionMonitor.instance.onAction(
                    scan_failed, "$scanString; all task items are already assigned with a scan string")
            view!!.showScanFailedDialog(scanString)
            return
        }

        if (barcodeValidator.isValid(scanString, displayedTask)) {
            // is scan valid and matches regular expression?
            if (assignmentMode) {
                ActionMonitor.instance.onAction(
                        ad_hoc_scan_assignment,
                        "enterAssignmentMode: already in assignment mode of scanString = [$pendingScanString]")
            } else if (assignedScanStrings.contains(scanString)) {
                ActionMonitor.instance.onAction(
                        ad_hoc_scan_assignment,
                        "enterAssignmentMode: not entering assignment mode: scanString = [$scanString] was already assigned")

                view?.showItemAlreadyScannedDialog(scanString)
            } else {
                // not in assignment mode => enter it!
                ActionMonitor.instance.onAction(
                        ad_hoc_scan_assignment,
                        "enterAssignmentMode: scanString = [$scanString]")
                assignmentMode = true
                pendingScanString = scanString
                manualAssignment = isManual
                view?.apply {
                    enableAssignmentViewMode()
                    showAssignmentMessage(isManual)
                }
            }
        } else {
            ActionMonitor.instance.onAction(scan_failed, "$scanString; regex is allowed, but match not found")
            view!!.showScanFailedDialog(scanString)
        }
    }

    override fun onBackPressed() {
        if (assignmentMode) exitAssignmentMode()
        else view?.dismissView()
    }

    /**
     * An item that already has a scan goes to the default click handling even in assignment mode,
     * so the pending string is kept for another item.
     */
    override fun onInventoryItemClick(item: Inventory, position: Int) {
        if (item.hasAssignedScan()) {
            view?.superInventoryItemClick(item, position)

            ActionMonitor.instance.onAction(ad_hoc_scan_assignment,
                    "onInventoryItemClick: item id = ${item.id} already has an assigned scan. click is ignored")
            return
        }

        // do we have an assignment scan string?
        if (assignmentMode) assignScanToItem(item)
        else view?.openEditInventoryItemView(item)
    }

    override fun onScanWithMatchingItem(foundItem: Inventory, scanString: String, isManual: Boolean) {
        // In assignment mode, a scan that matches an item assigns the pending string to that item,
        // not the string just scanned.
        if (assignmentMode) assignScanToItem(foundItem)
        else view?.superOnScanWithMatchingItem(foundItem, scanString, isManual)
    }

    override fun isInventoryMatchRequired(): Boolean {
        return false
    }

    // endregion
}
