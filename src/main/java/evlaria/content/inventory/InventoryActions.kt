/*
 * Declares inventory operations on the items of a task waypoint. Updating, creating and
 * incrementing return LiveData that the caller observes for the result. Quantity changes,
 * rejections and finishing an edit report through a ResultCallback instead.
 */
package evlaria.content.inventory

import androidx.lifecycle.LiveData
import evlaria.content.ResultCallback
import evlaria.driver.model.result.FinishInventoryEditingResult
import evlaria.models.InventoryBuilder

interface InventoryActions {
    fun updateInventory(inventoryBuilder: InventoryBuilder): LiveData<UpdateInventoryResult>

    fun createInventory(inventoryBuilder: InventoryBuilder): LiveData<CreateInventoryResult>

    fun incrementCurrentQuantity(inventoryId: Long): LiveData<InventoryIncrementQtyResult>

    /**
     * Finishing an edit is addressed by task and waypoint, while the quantity methods need only an
     * inventory id.
     */
    fun finishInventoryEditing(
        taskId: Long,
        wayPointId: Long,
        callback: ResultCallback<FinishInventoryEditingResult>
    )

    /**
     * This is the only action with neither LiveData nor a callback, so callers get no outcome from
     * it.
     */
    fun applyRemainingItems(waypointId: Long)

    fun acceptAllQuantity(
        inventoryId: Long,
        callback: ResultCallback<InventoryQtyChangeResult>
    )

    fun applyRemainingQuantity(
        inventoryId: Long,
        callback: ResultCallback<InventoryQtyChangeResult>
    )

    fun rejectAllQuantity(
        inventoryId: Long,
        callback: ResultCallback<InventoryQtyChangeResult>
    )

    fun applyQuantity(
        inventoryId: Long,
        acceptedQty: Int,
        callback: ResultCallback<InventoryQtyChangeResult>
    )

    fun applyRejection(
        updates: Collection<InventoryRejectionUpdate>,
        callback: ResultCallback<InventoryRejectionResult>
    )
}
