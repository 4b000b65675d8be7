/*
 * Caches inventory items by id in memory while treating the task provider as the source of truth.
 * Lookups re-resolve items from the provider's tasks, refreshing the cache when found and evicting
 * ids that no longer resolve. update stores an item with every item of its flattened hierarchy.
 */
package evlaria.content.inventory

import evlaria.logging.BringgLog
import evlaria.models.InventoryItem
import evlaria.providers.TaskProvider

import java.util.concurrent.ConcurrentHashMap

private typealias InventoryId = Long

private const val tag = "InventoryMemoryCache"

class SdkInventoryMemoryStorage(private val taskProvider: TaskProvider) : InventoryMemoryStorage {
    private val inventoryCache: ConcurrentHashMap<InventoryId, InventoryItem> = ConcurrentHashMap()

    override fun getAllInventoriesForWaypoint(taskId: Long, waypointId: Long): Collection<InventoryItem> {
        // A zero task or waypoint id yields an empty list without consulting the provider.
        if (taskId == 0L || waypointId == 0L) return emptyList()

        return taskProvider.getTaskById(taskId)?.getWayPointById(waypointId)?.inventories.orEmpty()
    }

    override fun getInventoryById(id: InventoryId): InventoryItem? {
        val inventoryItem = inventoryCache[id]
        if (inventoryItem == null) {
            // On a miss, the first waypoint of any non-cluster task holding the id supplies the
            // item, which is then cached.
            val waypointWithInventoryItem = taskProvider.taskList
                .asSequence()
                .filterNot { it.isCluster }
                .flatMap { task ->
                    task.wayPoints
                        .asSequence()
                }
                .firstOrNull {
                    it.getInventoryById(id) != null
                }
            val item = waypointWithInventoryItem?.getInventoryById(id)
            return if (item != null) {
                update(item)
                item
            } else {
                remove(id)
                null
            }
        }
        // On a hit, the item is looked up again in its cached task and waypoint; if that fails the
        // entry is evicted and the recursive call takes the miss path, so recursion goes one level
        // deep.
        val task = taskProvider.getTaskById(inventoryItem.taskId)
        return task?.getInventoryById(inventoryItem.id, inventoryItem.wayPointId)
            ?.also(::update)
            ?: run {
                remove(id)
                getInventoryById(id)
            }
    }

    override fun getWaypointInventory(waypointId: Long): Collection<InventoryItem> {
        val waypointTask = taskProvider.taskList
            .filter { !it.isCluster }
            .firstOrNull {
                it.getWayPointById(waypointId) != null
            }
        val waypoint = waypointTask?.getWayPointById(waypointId)

        if (waypoint != null) {
            // Items are re-read through the waypoint, dropping any it cannot resolve, and each is
            // cached.
            val items = waypoint.inventories.mapNotNull { waypoint.getInventoryById(it.id) }
            items.forEach(this::update)
            return items
        }
        return emptyList()
    }

    override fun remove(id: InventoryId) {
        inventoryCache.remove(id)?.let { item ->
            BringgLog.info(tag, "cache item removed, cacheSize=${inventoryCache.size}, item=$item")
        }
    }

    override fun update(item: InventoryItem) {
        // Children are stored under their own ids and overwrite older entries.
        item.flatten().forEach {
            inventoryCache[it.id] = it
        }
        BringgLog.info(tag, "cache update, cacheSize=${inventoryCache.size}, item=$item")
    }

}
