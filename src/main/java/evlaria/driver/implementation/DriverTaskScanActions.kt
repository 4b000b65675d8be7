/*
 * Wraps another TaskScanActions so that each scan action checks login first. When the driver is
 * logged out, it returns a LiveData already holding NOT_LOGGED_IN and never calls the wrapped
 * object. Otherwise, it returns the wrapped object's LiveData unchanged. No shift or waypoint
 * check is made.
 */
package evlaria.driver.implementation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import evlaria.account.LoginStateProvider
import evlaria.controllers.scan.InventoryScanOptions
import evlaria.controllers.scan.TaskScanActions
import evlaria.controllers.scan.WaypointScanResult
import evlaria.driver.model.result.FindInventoryResult
import evlaria.driver.model.result.TakeOwnershipResult
import evlaria.models.scan.ScanData

/**
 * Implements the same interface it wraps, so it can be used wherever scanActions would be.
 */
internal class DriverTaskScanActions(
    private val loginStateProvider: LoginStateProvider,
    private val scanActions: TaskScanActions
): TaskScanActions {

    override fun attachScan(
        waypointId: Long,
        scanData: ScanData
    ): LiveData<WaypointScanResult> {
        if (!loginStateProvider.isLoggedIn()) {
            return MutableLiveData(WaypointScanResult.Error(WaypointScanResult.ErrorCode.NOT_LOGGED_IN))
        }
        // An unknown waypointId is passed through to the wrapped object without a check here.
        return scanActions.attachScan(waypointId, scanData)

    }

    override fun findInventoryItems(
        scanString: String,
        scanOptions: InventoryScanOptions
    ): LiveData<FindInventoryResult> {
        if (!loginStateProvider.isLoggedIn()) {
            return MutableLiveData(FindInventoryResult.Error(FindInventoryResult.ErrorCode.NOT_LOGGED_IN))
        }
        return scanActions.findInventoryItems(scanString, scanOptions)
    }

    override fun takeOwnership(scanData: ScanData): LiveData<TakeOwnershipResult> {
        if (!loginStateProvider.isLoggedIn()) {
            return MutableLiveData(TakeOwnershipResult.Error(TakeOwnershipResult.ErrorCode.NOT_LOGGED_IN))
        }
        return scanActions.takeOwnership(scanData)
    }
}
