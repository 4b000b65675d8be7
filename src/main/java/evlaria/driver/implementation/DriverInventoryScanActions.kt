/*
 * Puts a login check in front of every inventory scan operation before handing it to another
 * InventoryScanActions. Each of the five overrides asks the login state provider first. When no
 * user is logged in, it returns a MutableLiveData that already holds a NOT_LOGGED_IN error and
 * never calls the wrapped object. When a user is logged in, the call and its arguments go through
 * unchanged and the wrapped object's LiveData is returned as is, so all scanning work happens
 * there.
 */
package evlaria.driver.implementation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import evlaria.account.LoginStateProvider
import evlaria.controllers.scan.InventoryScanActions
import evlaria.controllers.scan.InventoryScanOptions
import evlaria.driver.model.result.CreateInventoryScanResult
import evlaria.driver.model.result.DriverScanResult
import evlaria.driver.model.result.FindInventoryScanResult
import evlaria.driver.model.result.UnloadInventoryResult
import evlaria.models.InventoryBuilder
import evlaria.models.scan.ScanData

/**
 * Implements the same interface it wraps, so callers can use it wherever the wrapped
 * InventoryScanActions would be used.
 */
internal class DriverInventoryScanActions(private val loginStateProvider: LoginStateProvider,
                                          private val scanActions: InventoryScanActions) : InventoryScanActions {

    override fun createInventory(
        inventoryBuilder: InventoryBuilder,
        scanData: ScanData
    ): LiveData<CreateInventoryScanResult> {
        if (!loginStateProvider.isLoggedIn()) {
            // Creation is the only operation whose error uses CreateInventoryScanResult's own
            // error code; the other four use DriverScanResult's.
            return MutableLiveData(CreateInventoryScanResult.Error(CreateInventoryScanResult.ErrorCode.NOT_LOGGED_IN))
        }

        return scanActions.createInventory(inventoryBuilder, scanData)
    }

    override fun findFirstRemainingItem(
        waypointId: Long,
        scanData: ScanData,
        scanOptions: InventoryScanOptions
    ): LiveData<FindInventoryScanResult> {
        if (!loginStateProvider.isLoggedIn()) {
            return MutableLiveData(FindInventoryScanResult.Error(DriverScanResult.ErrorCode.NOT_LOGGED_IN))
        }

        return scanActions.findFirstRemainingItem(waypointId, scanData, scanOptions)
    }

    override fun markItemScanned(
        inventoryId: Long,
        scanData: ScanData,
        scanOptions: InventoryScanOptions
    ): LiveData<DriverScanResult> {
        if (!loginStateProvider.isLoggedIn()) {
            return MutableLiveData(DriverScanResult.Error(DriverScanResult.ErrorCode.NOT_LOGGED_IN))
        }

        return scanActions.markItemScanned(inventoryId, scanData, scanOptions)
    }

    override fun unloadInventory(inventoryId: Long, scanData: ScanData): LiveData<UnloadInventoryResult> {
        if (!loginStateProvider.isLoggedIn()) {
            // Unloading reports the shared DriverScanResult NOT_LOGGED_IN code, wrapped in
            // UnloadInventoryResult.Error.
            return MutableLiveData(UnloadInventoryResult.Error(DriverScanResult.ErrorCode.NOT_LOGGED_IN))
        }

        return scanActions.unloadInventory(inventoryId, scanData)
    }

    override fun assignScanString(inventoryId: Long, scanData: ScanData): LiveData<DriverScanResult> {
        if (!loginStateProvider.isLoggedIn()) {
            return MutableLiveData(DriverScanResult.Error(DriverScanResult.ErrorCode.NOT_LOGGED_IN))
        }

        return scanActions.assignScanString(inventoryId, scanData)
    }
}
