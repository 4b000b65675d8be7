/*
 * Declares the floating-inventory operations available to callers; each one reports its outcome,
 * success or error, as a FloatingInventoryScanResult through the supplied callback.
 */
package evlaria.content.floating_inventory

import evlaria.content.ResultCallback
import evlaria.driver.model.result.FloatingInventoryScanResult
import evlaria.models.FloatingInventory
import evlaria.models.scan.ScanData

interface FloatingInventoryActions {

    fun handleScan(scanData : ScanData, callback: ResultCallback<FloatingInventoryScanResult>)

    fun reportMissing(itemId : Long, callback: ResultCallback<FloatingInventoryScanResult>)

    fun toggleAssignment(floatingInventory : FloatingInventory, callback: ResultCallback<FloatingInventoryScanResult>)
}
