/*
 * Keeps an in-memory, indexed copy of floating inventory items and mirrors it to local storage and
 * to two LiveData streams. Items are split into driver-custody items and pending items of any
 * other custody. init loads the stored list on the disk executor, then fetches the server list,
 * which replaces both memory and storage. Push-driven add and remove calls and task list changes
 * update the maps. Except for the disabled-config clear in init, every change ends in storeItems,
 * which posts both LiveData values, while storage writes are queued on the disk executor.
 */
package evlaria.content.floating_inventory

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import evlaria.connection.http.api.FloatingInventoryApi
import evlaria.content.ResultCallback
import evlaria.content.tasks.TaskListChangedListener
import evlaria.db.FloatingInventoryStorage
import evlaria.driver.model.result.FloatingItemsResponse
import evlaria.logging.BringgLog
import evlaria.models.FloatingInventory
import evlaria.models.Inventory
import evlaria.models.InventoryItem
import evlaria.models.inventory.FloatingInventoryItem
import evlaria.models.tasks.Task
import evlaria.providers.ConfigProvider
import evlaria.util.Executors
import evlaria.util.ext.nonEmpty
import java.util.concurrent.ConcurrentHashMap

class FloatingInventoryData(
    private val configProvider: ConfigProvider,
    private val api: FloatingInventoryApi,
    val storage: FloatingInventoryStorage,
    private val executors: Executors
) : TaskListChangedListener {

    // Driver custody items
    private val driverItemsById = ConcurrentHashMap<Long, FloatingInventoryItem>()
    /**
     * Driver-custody items grouped by serial. Several items can share one serial, so each entry is
     * a list that is copied and extended on each store.
     */
    private val driverItemsBySerial = ConcurrentHashMap<String, Collection<FloatingInventoryItem>>()
    /**
     * Driver-custody items grouped by inventory id. Like the serial lists, entries are only ever
     * extended, so removal relies on replaceItems rebuilding them.
     */
    private val driverItemsByInventoryId = ConcurrentHashMap<Long, Collection<FloatingInventoryItem>>()

    /**
     * Holds driverItemsById's values and is updated by postValue, so reading value can lag a store
     * until the main thread handles the post.
     */
    private val _items = MutableLiveData<Collection<FloatingInventory>>(emptyList())
    val items: LiveData<Collection<FloatingInventory>> = _items

    // Pending items by id
    private val pendingItemsById = ConcurrentHashMap<Long, FloatingInventoryItem>()

    private val _pendingItems = MutableLiveData<Collection<FloatingInventory>>(emptyList())
    /**
     * Pending items, meaning every item whose custody is not the driver value.
     */
    val itemsToCollect: LiveData<Collection<FloatingInventory>> = _pendingItems

    /**
     * Adds items to the indexes without clearing them. A driver-custody item goes into all three
     * driver maps and leaves the pending map, and any other custody goes to the pending map. Both
     * LiveData values are posted once, after the whole batch.
     */
    private fun storeItems(items: Collection<FloatingInventoryItem>) {
        for (item in items) {
            if (item.custody == CustodyType.DRIVER.value) {
                driverItemsById[item.id] = item

                driverItemsBySerial[item.serial] = driverItemsBySerial.get(item.serial).orEmpty() + item
                driverItemsByInventoryId[item.inventoryId] = driverItemsByInventoryId.get(item.inventoryId).orEmpty() + item

                pendingItemsById.remove(item.id)
            } else {
                pendingItemsById[item.id] = item
            }
        }

        _items.postValue(driverItemsById.values)
        _pendingItems.postValue(pendingItemsById.values)
    }

    /**
     * Drops every index and rebuilds from the given list. Removals use this because the serial and
     * inventory-id lists have no per-item removal.
     */
    private fun replaceItems(items: Collection<FloatingInventoryItem>) {
        driverItemsById.clear()
        driverItemsBySerial.clear()
        driverItemsByInventoryId.clear()
        pendingItemsById.clear()

        storeItems(items)
    }

    /**
     * Looks up driver-custody items only; pending items need getPendingItem.
     */
    fun getItem(itemId: Long): FloatingInventoryItem? = driverItemsById[itemId]

    fun getItemsByInventoryId(inventoryId: Long): Collection<FloatingInventory> {
        return driverItemsByInventoryId[inventoryId].orEmpty()
    }

    fun getItemsBySerial(serial: String): Collection<FloatingInventoryItem> {
        return driverItemsBySerial[serial].orEmpty()
    }

    fun getPendingItem(itemId: Long): FloatingInventoryItem? = pendingItemsById[itemId]

    /**
     * With the feature enabled, the stored list is applied before refreshItemsFromRemote is called
     * in the same disk task, so cached items show first and the server result replaces them later.
     * With it disabled, storage is cleared in the background while the maps are cleared at once.
     */
    fun init() {
        val configuration = configProvider.getConfiguration()
        if (configuration.floatingInventoryConfig.enabled) {
            executors.disk().execute(object : Runnable {
                override fun run() {
                    val storedItems = storage.getFloatingInventory()
                    BringgLog.info(
                        TAG,
                        "loaded inventory list from db, storedItems=$storedItems"
                    )
                    replaceItems(storedItems)
                    refreshItemsFromRemote()
                }
            })
        } else {
            executors.disk().execute(object : Runnable {
                override fun run() {
                    storage.clearFloatingInventory()
                }
            })

            driverItemsById.clear()
            driverItemsBySerial.clear()
            driverItemsByInventoryId.clear()
            pendingItemsById.clear()
        }
    }

    override fun onTaskListChanged(taskMap: Map<Long, Task>) {
        executors.computation().execute(object : Runnable {
            override fun run() {
                // Only driver-custody items can be claimed, so with none posted there is nothing
                // to match.
                val floatingItems = _items.value ?: return
                if (floatingItems.isEmpty()) return

                // collect all inventory items from the task hierarchy
                val flattenedHierarchy: MutableList<InventoryItem> = ArrayList()
                for (task in taskMap.values) {
                    flattenedHierarchy.addAll(task.flattenedInventoryHierarchy)
                }

                val handledItemIds: MutableSet<Long> = HashSet()
                for (taskItem in flattenedHierarchy) {
                    // Pending or already scanned task items are skipped. Both the scan string and
                    // the assigned scan string are looked up, so one task item can claim up to two
                    // floating items.
                    if (!taskItem.isPending && !taskItem.wasScanned()) {
                        val inventoryId = taskItem.inventoryId
                        if (taskItem.scanString.nonEmpty()) {
                            markMatchingItems(taskItem, getItemsBySerial(taskItem.scanString), inventoryId, handledItemIds)
                        }
                        if (taskItem.assignedScanString.nonEmpty()) {
                            markMatchingItems(taskItem, getItemsBySerial(taskItem.assignedScanString!!), inventoryId, handledItemIds)
                        }
                    }
                }

                // Nothing matched, so storage and indexes stay as they are.
                if (handledItemIds.isEmpty()) {
                    return
                }
                // Unclaimed driver-custody items and all pending items survive the replaceItems
                // below.
                val remainingItems = (driverItemsById + pendingItemsById).filterKeys { !handledItemIds.contains(it) }.values

                executors.disk().execute { storage.saveFloatingInventory(remainingItems) }
                // Claimed items drop out of memory here, and storage is given the remaining list
                // on the disk executor.
                replaceItems(remainingItems)
            }
        })
    }

    /**
     * Duplicate ids are ignored for the driver and unknown custody values. An item of any other
     * custody is always saved and stored as pending.
     */
    fun add(item: FloatingInventoryItem) {
        when (item.custody) {
            CustodyType.DRIVER.value -> {
                if (getItem(item.id) != null) return
            }

            CustodyType.UNKNOWN.value -> {
                if (getPendingItem(item.id) != null) return
            }
        }

        val list = listOf(item)
        executors.disk().execute { storage.saveFloatingInventory(list) }
        storeItems(list)
    }

    /**
     * Does nothing for an id known in neither map. Otherwise it deletes the item from storage and
     * rebuilds the indexes without it.
     */
    fun remove(item: FloatingInventory) {
        if (getItem(item.id) == null && getPendingItem(item.id) == null) {
            return
        }

        executors.disk().execute { storage.removeFloatingInventory(item.id) }
        val remainingInventory = (driverItemsById + pendingItemsById).filterKeys { it != item.id }.values
        replaceItems(remainingInventory)
    }

    /**
     * Queues one storage delete per id, whether or not the id is known, then rebuilds the indexes
     * without those ids.
     */
    fun remove(itemIdsToRemove: Collection<Long>) {
        for (itemId in itemIdsToRemove) {
            executors.disk().execute(RemoveFloatingInventoryTask(itemId, this))
        }
        val remainingInventory = (driverItemsById + pendingItemsById).filterKeys { it !in itemIdsToRemove }.values
        replaceItems(remainingInventory)
    }

    fun refreshItemsFromRemote() {
        api.fetchFloatingInventory(object : ResultCallback<FloatingItemsResponse> {
            override fun onResult(result: FloatingItemsResponse) {
                BringgLog.info(TAG, "got floating inventory list from remote, result=$result")
                // On success the server list becomes the whole data set: storage is cleared and
                // refilled, and memory is replaced. On error the current data is kept and the
                // result is only logged.
                if (result is FloatingItemsResponse.Success) {
                    executors.disk().execute(object : Runnable {
                        override fun run() {
                            storage.clearFloatingInventory()
                            storage.saveFloatingInventory(result.items)
                        }
                    })
                    replaceItems(result.items)
                } else if (result is FloatingItemsResponse.Error) {
                    BringgLog.error(TAG, "error fetching floating items from remote, result=$result")
                }
            }
        })
    }

    /**
     * Claims the first item in the serial list whose inventory id matches and that no earlier task
     * item claimed. Example: items 10 and 11 both have serial A and inventory id 5, and two task
     * items scan A for inventory 5; the first claims 10 and the second claims 11. With no match
     * nothing is added, but the log line still runs with a null item.
     */
    private fun markMatchingItems(
        taskItem: Inventory,
        floatingItems: Collection<FloatingInventoryItem>,
        inventoryId: Long,
        handledItemIds: MutableSet<Long>
    ) {
        if (floatingItems.isEmpty()) return

        val floatingItem = floatingItems.firstOrNull {
            it.inventoryId == inventoryId && !handledItemIds.contains(it.id)
        }

        floatingItem?.let { handledItemIds.add(it.id) }
        BringgLog.info(TAG, "floating item assigned to task, floatingItem=$floatingItem, taskItem=$taskItem")
    }

    companion object {
        private const val TAG = "FloatingInventoryData"
    }
}
