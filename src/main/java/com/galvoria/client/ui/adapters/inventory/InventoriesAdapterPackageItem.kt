/*
 * Package entry in the adapter list, built from a task, a waypoint and that package's inventories.
 * It always reports itself as a package and never as an inventory item.
 */
package com.galvoria.client.ui.adapters.inventory

import evlaria.models.InventoryItem
import evlaria.models.tasks.Task
import evlaria.models.tasks.Waypoint

class InventoriesAdapterPackageItem (
        task: Task,
        waypoint: Waypoint,
        inventories: List<InventoryItem>
) : InventoriesPackage(task, waypoint, inventories), InventoriesAdapterItem {
    override fun isInventoryItem(): Boolean = false

    override fun isPackageItem(): Boolean = true
}
