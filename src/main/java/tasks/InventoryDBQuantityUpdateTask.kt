/*
 * Each item gets its own updateInventory call on the executor's tasks storage, in list order; an
 * empty list writes nothing.
 */
package tasks

import evlaria.content.inventory.InventoryUpdateExecutor
import evlaria.models.InventoryItem

/**
 * Writes the changed quantities of one waypoint's inventory items to storage on the disk
 * executor.
 */
class InventoryDBQuantityUpdateTask(
    private val executor: InventoryUpdateExecutor,
    private val items: List<InventoryItem>
) : Runnable {

    override fun run() {
        items.forEach { executor.tasksStorage.updateInventory(it) }
    }
}
