package evlaria.content.inventory

import evlaria.models.configuration.inventory.InventoryRejectionReason

/**
 * Representation of a single rejection operation request
 */
data class InventoryRejectionUpdate(val reason: InventoryRejectionReason, val inventoryId: Long, val rejectedQty: Int)
