package evlaria.driver.infrastructure

import androidx.lifecycle.LiveData
import evlaria.content.inventory.InventoryIncrementQtyResult
import evlaria.content.inventory.InventoryQtyChangeResult

/**
 * Quantity changes report their results through LiveData, so a caller must observe the returned
 * object to learn whether the change succeeded.
 */
interface DriverInventoryActions {
    /**
     * Submits the accepted quantity of an inventory item
     * @param inventoryId id of the item
     * @param acceptedQuantity quantity that should be accepted
     * @return [LiveData] object with the result of the quantity change
     */
    fun accept(inventoryId: Long, acceptedQuantity: Int): LiveData<InventoryQtyChangeResult>

    /**
     * Increments the current quantity of an inventory item
     * @param inventoryId id of the inventory item
     * @return [LiveData] object with the result of the increment
     */
    fun incrementCurrentQuantity(inventoryId: Long): LiveData<InventoryIncrementQtyResult>

}
