/*
 * Declares callback-based scan operations on tasks, waypoints and inventory, which report through
 * a ResultCallback or a ScanCallback rather than a return value. Only takeOwnershipAndAddScan
 * returns a LiveData. scan and createInventoryItem each have one overload addressed by ActionData
 * and one addressed by task and waypoint ids.
 */
package evlaria.controllers.scan

import androidx.lifecycle.LiveData

import evlaria.actions.ActionData
import evlaria.content.ResultCallback
import evlaria.driver.model.result.FindTaskResult
import evlaria.driver.model.result.InventoryScanResult
import evlaria.driver.model.result.TakeOwnershipResult
import evlaria.models.Inventory
import evlaria.models.scan.ScanData

interface ScanActions {

    fun applyScanAction(actionData: ActionData, scanData: ScanData, callback: ResultCallback<InventoryScanResult>)

    fun attachScan(taskId: Long, waypointId: Long, scanData: ScanData, callback: ResultCallback<WaypointScanResult>)

    fun scan(actionData: ActionData, scanData: ScanData, callback: ScanCallback)

    fun scan(taskId: Long, wayPointId: Long, scanData: ScanData, callback: ScanCallback)

    /**
     * Has neither a callback nor a return value, so callers cannot learn whether the assignment
     * succeeded.
     */
    fun assignScanString(item: Inventory, quantity: Int, scanData: ScanData, actionId: Long)

    fun unloadInventory(inventoryId: Long, scanData: ScanData, callback: ResultCallback<InventoryScanResult>)

    fun findTaskByInventoryScanString(scanString: String, callback: ResultCallback<FindTaskResult>)

    fun createInventoryItem(actionData: ActionData, scanData: ScanData, callback: ResultCallback<InventoryScanResult>)

    fun createInventoryItem(taskId: Long, waypointId: Long, scanData: ScanData, callback: ResultCallback<InventoryScanResult>)

    fun takeOwnershipAndAddScan(scanData: ScanData): LiveData<TakeOwnershipResult>
}
