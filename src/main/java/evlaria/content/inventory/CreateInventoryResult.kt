/*
 * Models the outcome of creating an inventory: created locally or remotely, each carrying the
 * inventory, or failed with one of four error codes.
 */
package evlaria.content.inventory

import evlaria.models.Inventory

sealed class CreateInventoryResult {
    data class LocalInventoryCreated(val inventory: Inventory) : CreateInventoryResult()
    data class RemoteInventoryCreated(val inventory: Inventory) : CreateInventoryResult()
    data class Error(val error: ErrorCode) : CreateInventoryResult()

    enum class ErrorCode {
        NOT_ONLINE,
        TASK_NOT_FOUND,
        WAYPOINT_NOT_FOUND,
        REMOTE_ERROR
    }
}
