/*
 * Pairs rejected inventory items with the replacer that handles them.
 */
package evlaria.content.inventory

import evlaria.models.InventoryItem

data class InventoryRejectionResult(
    val rejectedItems: Collection<InventoryItem>,
    val itemReplacer: InventoryReplacer
)
