/*
 * Performs inventory quantity changes for the driver only after checking two preconditions: the
 * user is logged in and on shift. Failed checks return a LiveData already holding the matching
 * error instead of calling InventoryActions. Accepting a quantity wraps the callback-based
 * InventoryActions call in a LiveData, while incrementing returns InventoryActions' own LiveData.
 */
package evlaria.driver.implementation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import evlaria.account.LoginStateProvider
import evlaria.content.ResultCallback
import evlaria.content.inventory.InventoryActions
import evlaria.content.inventory.InventoryIncrementQtyResult
import evlaria.content.inventory.InventoryQtyChangeResult
import evlaria.driver.infrastructure.DriverInventoryActions
import evlaria.providers.ShiftStateProvider

internal class DriverSdkInventoryActions(private val loginStateProvider: LoginStateProvider,
                                         private val shiftStateProvider: ShiftStateProvider,
                                         private val inventoryActions: InventoryActions) : DriverInventoryActions {

    override fun accept(inventoryId: Long, acceptedQuantity: Int): LiveData<InventoryQtyChangeResult> {
        // The login check runs first, so a user who is logged out and off shift gets
        // NOT_LOGGED_IN, not NOT_ONLINE.
        if (!loginStateProvider.isLoggedIn()) {
            // The LiveData is created with its value set, so an observer receives the error as
            // soon as it subscribes.
            return MutableLiveData(InventoryQtyChangeResult.Error(InventoryQtyChangeResult.ErrorCode.NOT_LOGGED_IN))
        }
        if (!shiftStateProvider.isOnShift()) {
            return MutableLiveData(InventoryQtyChangeResult.Error(InventoryQtyChangeResult.ErrorCode.NOT_ONLINE))
        }
        // The LiveData starts empty and is filled with postValue, so the callback may arrive on
        // any thread.
        return MutableLiveData<InventoryQtyChangeResult>().also { result ->
            inventoryActions.applyQuantity(inventoryId, acceptedQuantity, object : ResultCallback<InventoryQtyChangeResult> {
                override fun onResult(quantityChangeResult: InventoryQtyChangeResult) {
                    result.postValue(quantityChangeResult)
                }
            })
        }
    }

    override fun incrementCurrentQuantity(inventoryId: Long): LiveData<InventoryIncrementQtyResult> {
        if (!loginStateProvider.isLoggedIn()) {
            return MutableLiveData(InventoryIncrementQtyResult.Error(InventoryIncrementQtyResult.ErrorCode.NOT_LOGGED_IN))
        }
        if (!shiftStateProvider.isOnShift()) {
            return MutableLiveData(InventoryIncrementQtyResult.Error(InventoryIncrementQtyResult.ErrorCode.NOT_ONLINE))
        }
        // After the checks pass, InventoryActions' LiveData is returned as is, with no wrapping.
        return inventoryActions.incrementCurrentQuantity(inventoryId)
    }
}
