/*
 * Storage interface that saves FloatingInventory entries but reads back FloatingInventoryItem
 * objects, so the type read differs from the type stored.
 */
package evlaria.db

import evlaria.models.FloatingInventory
import evlaria.models.inventory.FloatingInventoryItem

/**
 * Stores the floating inventory held by the driver.
 */
interface FloatingInventoryStorage {
    fun saveFloatingInventory(floatingInventory: Collection<FloatingInventory>)

    fun removeFloatingInventory(floatingInventoryId: Long)

    fun clearFloatingInventory()

    fun getFloatingInventory(): Collection<FloatingInventoryItem>
}
