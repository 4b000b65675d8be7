/*
 * Wraps the outcome of an inventory update: an updated or unchanged inventory, or one of two error
 * codes.
 */
package evlaria.content.inventory

import evlaria.models.Inventory

sealed class UpdateInventoryResult {

    data class Updated(val inventory: Inventory) : UpdateInventoryResult()

    data class Unchanged(val inventory: Inventory) : UpdateInventoryResult()

    data class Error(val error: ErrorCode) : UpdateInventoryResult()

    enum class ErrorCode { NOT_ONLINE, INVENTORY_NOT_FOUND }
}
