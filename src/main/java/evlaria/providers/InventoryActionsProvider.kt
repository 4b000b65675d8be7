/*
 * Gives internal components access to the inventory actions object they act through.
 */
package evlaria.providers

import evlaria.content.inventory.InventoryActions

internal interface InventoryActionsProvider {

    val inventoryActions: InventoryActions

}
