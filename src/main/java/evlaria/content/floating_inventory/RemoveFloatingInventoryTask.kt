/*
 * Disk-executor task that deletes one floating inventory item from the storage of the given
 * FloatingInventoryData.
 */
package evlaria.content.floating_inventory

internal class RemoveFloatingInventoryTask(
    val itemId: Long,
    private val inventoryData: FloatingInventoryData
) : Runnable {
    override fun run() {
        inventoryData.storage.removeFloatingInventory(itemId)
    }
}
