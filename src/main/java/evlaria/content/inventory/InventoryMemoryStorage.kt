package evlaria.content.inventory

import evlaria.models.InventoryItem

/**
 * Local item store. update replaces any item with the same id.
 */
interface InventoryMemoryStorage {
    /**
     * Updates existing inventory item in local storage
     * Overwrites if already exists (by id)
     *
     * @param item inventory item that will replace its matching id if exists
     */
    fun update(item: InventoryItem)

    /**
     * @param id inventory item id to remove
     */
    fun remove(id: Long)

    /**
     * Get a list of in local storage inventory items of a specific waypoint
     *
     * @param waypointId target waypoint to list its inventory items
     * @return list of in local storage inventory items
     */
    fun getWaypointInventory(waypointId: Long): Collection<InventoryItem>

    /**
     * Get a list of all in local storage inventory items for a waypoint of a task
     *
     * @param taskId id of the task
     * @param waypointId target waypoint to list its inventory items
     * @return list of in local storage inventory items
     */
    fun getAllInventoriesForWaypoint(taskId: Long, waypointId: Long): Collection<InventoryItem>

    /**
     * Get an inventory item by id from local storage inventory
     *
     * @param id inventory item id to get from local storage
     * @return inventory item, null if doesn't exist
     */
    fun getInventoryById(id: Long): InventoryItem?
}
