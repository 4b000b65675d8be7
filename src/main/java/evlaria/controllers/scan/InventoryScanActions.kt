/*
 * Declares the inventory scan operations. Each one answers through a LiveData that the caller
 * observes instead of returning a result directly. Items are addressed by inventory id, except in
 * createInventory, which takes a builder, and findFirstRemainingItem, which searches a waypoint.
 * findFirstRemainingItem and markItemScanned also take InventoryScanOptions.
 */
package evlaria.controllers.scan

import androidx.lifecycle.LiveData

import evlaria.driver.model.result.CreateInventoryScanResult
import evlaria.driver.model.result.DriverScanResult
import evlaria.driver.model.result.FindInventoryScanResult
import evlaria.driver.model.result.UnloadInventoryResult
import evlaria.models.InventoryBuilder
import evlaria.models.scan.ScanData

interface InventoryScanActions {

    fun createInventory(inventoryBuilder: InventoryBuilder, scanData: ScanData): LiveData<CreateInventoryScanResult>

    fun findFirstRemainingItem(waypointId: Long, scanData: ScanData, scanOptions: InventoryScanOptions)
        : LiveData<FindInventoryScanResult>

    fun markItemScanned(inventoryId: Long, scanData: ScanData, scanOptions: InventoryScanOptions)
        : LiveData<DriverScanResult>

    fun unloadInventory(inventoryId: Long, scanData: ScanData): LiveData<UnloadInventoryResult>

    fun assignScanString(inventoryId: Long, scanData: ScanData): LiveData<DriverScanResult>
}
