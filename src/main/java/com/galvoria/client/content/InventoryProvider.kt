/*
 * Declares a lookup that returns the inventory item for a task, waypoint and inventory id, or null
 * when there is none.
 */
package com.galvoria.client.content

import evlaria.models.InventoryItem

interface InventoryProvider {
	fun getInventoryItem(taskId: Long, wayPointId: Long, inventoryId: Long): InventoryItem?
}
