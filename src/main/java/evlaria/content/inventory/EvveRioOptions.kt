/*
 * Holds an Inventory and its rejectedQuantity, read once at construction.
 */
package evlaria.content.inventory

import evlaria.models.Inventory

data class EvveRioOptions(internal val item: Inventory) {
    val inventoryItem: Inventory = item
    val rejectedQuantity: Int = item.rejectedQuantity
}
