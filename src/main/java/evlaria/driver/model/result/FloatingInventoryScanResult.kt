/*
 * Sealed outcome of scanning a floating inventory item, so callers branch exhaustively on
 * assignment, unassignment, assignment to a task, several matching items or an error code.
 */
package evlaria.driver.model.result

import evlaria.models.inventory.FloatingInventoryItem

sealed class FloatingInventoryScanResult {
    data class ItemAssigned(val item: FloatingInventoryItem): FloatingInventoryScanResult()
    data class ItemUnAssigned(val item: FloatingInventoryItem): FloatingInventoryScanResult()
    /**
     * Carries only the task id, not the scanned item itself.
     */
    data class ItemAssignedToTask(val taskId: Long): FloatingInventoryScanResult()
    data class MultipleItemsFound(val items: Collection<FloatingInventoryItem>): FloatingInventoryScanResult()

    data class Error(val error: ErrorCode): FloatingInventoryScanResult()

    enum class ErrorCode {
        NOT_LOGGED_IN, NOT_ONLINE,
        ITEM_NOT_FOUND,
        NETWORK_ERROR,
        BELONGS_TO_USER,
        ALREADY_ASSIGNED,
        SERVER_ERROR
    }
}
