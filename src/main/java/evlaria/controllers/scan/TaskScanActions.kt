/*
 * Declares task-level scan operations that answer through LiveData: taking ownership from a scan,
 * searching all inventory by scan string, and attaching a scan to a waypoint.
 */
package evlaria.controllers.scan

import androidx.lifecycle.LiveData

import evlaria.driver.model.result.FindInventoryResult
import evlaria.driver.model.result.TakeOwnershipResult
import evlaria.models.scan.ScanData

interface TaskScanActions {
    fun takeOwnership(scanData: ScanData): LiveData<TakeOwnershipResult>
    fun findInventoryItems(scanString: String, scanOptions: InventoryScanOptions): LiveData<FindInventoryResult>
    fun attachScan(waypointId: Long, scanData: ScanData): LiveData<WaypointScanResult>
}
