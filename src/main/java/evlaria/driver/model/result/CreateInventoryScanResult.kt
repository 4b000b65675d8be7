/*
 * Models the outcomes of creating an inventory from a scan. A finished scan carries its task and
 * inventory, and a locally created one carries only the inventory. Inventory-creation failures
 * keep that layer's own error code, and all other failures use ErrorCode.
 */
package evlaria.driver.model.result

import evlaria.content.inventory.CreateInventoryResult
import evlaria.models.Inventory
import evlaria.models.Task

sealed class CreateInventoryScanResult {

    enum class ErrorCode {
        NOT_LOGGED_IN,
        NOT_ONLINE,
        TASK_NOT_FOUND,
        ITEM_NOT_FOUND,
        INVALID_SCAN
    }

    data class Success(
        val task: Task,
        val inventory: Inventory
    ): CreateInventoryScanResult()

    data class LocalInventoryCreated(
        val inventory: Inventory
    ): CreateInventoryScanResult()

    /**
     * Wraps the error code from inventory creation instead of converting it into ErrorCode.
     */
    data class InventoryCreationFailed(
        val error: CreateInventoryResult.ErrorCode
    ): CreateInventoryScanResult()

    data class Error(val error: ErrorCode): CreateInventoryScanResult()
}
