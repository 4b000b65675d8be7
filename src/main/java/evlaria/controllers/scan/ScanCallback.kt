package evlaria.controllers.scan

import evlaria.driver.model.result.InventoryScanResult
import evlaria.logging.BringgLog
import evlaria.models.Inventory
import evlaria.models.configuration.InventoryActionItem
import evlaria.models.tasks.Task

/**
 * Only onScanSuccess, onWrongItemScanned and onError must be implemented; the others default to
 * no-ops or debug logs.
 */
interface ScanCallback {

    /**
     * If scan matched user's inventory
     */
    fun onScanSuccess(foundItem: Inventory)

    /**
     * Scan belongs to different task
     */
    fun onInventoryBelongsToDifferentTask(otherTask: Task) {}

    /**
     * Scan belongs to different inventory
     * @param foundItem the item that was found, null if not found
     */
    fun onWrongItemScanned(foundItem: Inventory?)

    /**
     * Scan belongs to an item that already completed it's action
     */
    fun onItemAlreadyScanned(foundItem: Inventory) {}

    /**
     * On error
     */
    fun onError(error: InventoryScanResult.ErrorCode)

    /**
     * Called when the matched item still has mandatory actions left.
     */
    fun onRemainingMandatoryActions(foundItem: Inventory, remainingActions: Collection<InventoryActionItem>) {
        BringgLog.debug("ScanCallback","onRemainingMandatoryActions foundItem=${foundItem.id}, remainingActions=$remainingActions")
    }

    /**
     * Called when the scan is shorter than the configured minimum length.
     */
    fun onQueryLengthTooShort(requiredLength: Int) {
        BringgLog.debug("ScanCallback","onQueryLengthTooShort requiredLength=$requiredLength")
    }
}
