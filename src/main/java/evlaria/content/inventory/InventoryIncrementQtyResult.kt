/*
 * Models the outcome of incrementing an item's quantity: success, the ItemFullyApplied case (both
 * carrying the inventory), or an error code.
 */
package evlaria.content.inventory

import evlaria.models.Inventory

sealed class InventoryIncrementQtyResult {
    data class Success(val inventory: Inventory) : InventoryIncrementQtyResult()
    data class ItemFullyApplied(val inventory: Inventory) : InventoryIncrementQtyResult()
    /**
     * The inventory defaults to null, so an error carries it only when the producer supplies one.
     */
    data class Error(val error: ErrorCode, val inventory: Inventory? = null) :
        InventoryIncrementQtyResult()

    enum class ErrorCode {
        NOT_LOGGED_IN,
        NOT_ONLINE,
        TASK_NOT_FOUND,
        WAYPOINT_NOT_FOUND,
        ITEM_NOT_FOUND
    }
}
