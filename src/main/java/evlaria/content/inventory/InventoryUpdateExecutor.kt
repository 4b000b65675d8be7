/*
 * Applies inventory quantity and scan changes to a task and carries them to the memory cache,
 * cluster copies, local storage and the server. batchUpdate records scans, groups touched items by
 * waypoint id, then per group refreshes cached and cluster copies, queues a database write,
 * notifies listeners and posts quantities, and finally sends each scan. migrateInventoryChanges
 * builds such a batch by matching a fetched task's items against the local task. setScanIntegrator
 * must run before any batchUpdate that has scans.
 */
package evlaria.content.inventory

import evlaria.connection.http.api.ScanApi
import evlaria.connection.http.api.TaskInventoryApi
import evlaria.logging.BringgLog
import evlaria.logging.LogTag
import evlaria.models.InventoryItem
import evlaria.models.Scan
import evlaria.models.tasks.Task
import evlaria.providers.TaskProvider
import evlaria.storage.db.TasksStorage
import evlaria.util.Executors
import evlaria.util.annotations.Mockable
import evlaria.util.ext.isNullOrEmpty

import tasks.InventoryDBQuantityUpdateTask

@Mockable
open class InventoryUpdateExecutor(
    private val inventoryMemoryStorage: InventoryMemoryStorage,
    private val taskProvider: TaskProvider,
    private val inventoryApi: TaskInventoryApi,
    private val scanApi: ScanApi,
    val tasksStorage: TasksStorage,
    private val executors: Executors
) {
    /**
     * Read only when scans are sent, so a batch with scans throws if this was never set.
     */
    private lateinit var inventoryScanIntegrator: InventoryScanIntegrator
    private val logTag = "InventoryUpdateExecutor"
    private val listeners: MutableSet<TaskInventoryChangedListener> = hashSetOf()

    open fun batchUpdate(
        task: Task,
        changedItems: Map<InventoryItem, InventoryItem>,
        scans: Map<InventoryItem, Scan>?
    ) {
        task.assignDoneQuestions()

        // Maps a waypoint id to the items to persist and post; each append builds a new list with
        // +, and an item that is both scanned and changed is listed twice.
        val updatedInventoryItems: MutableMap<Long, List<InventoryItem>> = hashMapOf()

        scans?.forEach { (item, scan) ->
            item.setAsScanned()
            val clusterSubTaskId = item.wayPointId
            val itemsForCluster = updatedInventoryItems.getOrElse(clusterSubTaskId) { listOf() }
            updatedInventoryItems[clusterSubTaskId] = itemsForCluster + item
            val isManualScan = scan.isManual
            // An automatic scan that reaches the original quantity gets COC_STRONG for pending
            // items and stays COC_WEAK otherwise; manual scans keep their cocType.
            if (item.cocType == InventoryItem.COC_WEAK && !isManualScan && item.currentQuantity >= item.originalQuantity) {
                item.setCocType(if (item.isPending) InventoryItem.COC_STRONG else InventoryItem.COC_WEAK)
            }
            task.addScan(scan)
            // Persists the scan on the disk executor, so the write may finish after the server
            // calls below.
            executors.disk()
                .execute(ScanStorageTask(scan, this, updatedInventoryItems, task))
        }

        // Keys are new items and values the existing ones; an update needs the existing item to
        // hold some current or rejected quantity and one of them to differ, so existing current 0
        // and rejected 0 is skipped whatever the new values, while existing current 3 against new
        // current 2 qualifies.
        changedItems.forEach { (updatedItem, existingItem) ->
            val qtyUpdate =
                (existingItem.getCurrentQuantity() > 0 || existingItem.rejectedQuantity > 0) &&
                        (existingItem.currentQuantity != updatedItem.currentQuantity || (existingItem.rejectedQuantity != updatedItem.rejectedQuantity))
            if (qtyUpdate) {
                BringgLog.info(logTag, "updating inventory from remote,\n updated=$updatedItem\nexisting=$existingItem")
                // The new item receives the existing item's current quantity before it is queued.
                updatedItem.applyQuantity(existingItem.currentQuantity)
                if (existingItem.isDropOffInventoryRejectedByPickupItem) {
                    updatedItem.markAsRejectedDropOffInventory()
                }
                // A fully rejected pending item with a group passes the rejection to the first
                // non-pending existing item of that group, which is queued only if it was not
                // already marked.
                if (updatedItem.isPending &&
                    updatedItem.isFullyRejected &&
                    !updatedItem.groupUUID.isNullOrEmpty()
                ) {
                    changedItems.values.firstOrNull {
                        !it.isPending &&
                                updatedItem.groupUUID == it.groupUUID
                    }?.let {
                        if (!it.isDropOffInventoryRejectedByPickupItem) {
                            it.markAsRejectedDropOffInventory()
                            val groupedClusterItemId = it.wayPointId
                            val itemsForCluster = updatedInventoryItems.getOrElse(groupedClusterItemId) { listOf() }
                            updatedInventoryItems[groupedClusterItemId] = itemsForCluster + it
                        }
                    }
                }
                val clusterSubTaskId = updatedItem.wayPointId
                val itemsForCluster = updatedInventoryItems.getOrElse(clusterSubTaskId) { listOf() }
                updatedInventoryItems[clusterSubTaskId] = itemsForCluster + updatedItem
            }
        }

        updatedInventoryItems.forEach { (clusterSubTaskId, itemsForCluster) ->
            val affectedTasks: MutableSet<Task> = mutableSetOf()
            val clusterSubTasks = taskProvider.taskList.filter { it.clusterArea != null }
            itemsForCluster.forEach { inventoryItem ->
                inventoryMemoryStorage.update(inventoryItem)
                clusterSubTasks.forEach { clusterSubTask ->
                    clusterSubTask.clusterArea!!.wayPoints.forEach { clusterWayPoint ->
                        clusterWayPoint.getInventoryById(inventoryItem.id)?.let { clusterWayPointInventoryItem ->
                            if (clusterWayPointInventoryItem.updateFrom(inventoryItem)) {
                                // Reached only when updateFrom reports a change, so unchanged
                                // cluster copies are neither re-cached nor reported to listeners.
                                inventoryMemoryStorage.update(clusterWayPointInventoryItem)
                                BringgLog.info(
                                    LogTag.INVENTORY_QTY_CHANGE,
                                    "updated cluster inventory from item=$inventoryItem, clusterItem=$clusterWayPointInventoryItem"
                                )
                                affectedTasks.add(clusterSubTask)
                            }
                        }
                    }
                    // The sub-task's own copy is refreshed as well, but its result never marks the
                    // task as affected.
                    clusterSubTask.getInventoryById(inventoryItem.id)?.apply {
                        updateFrom(inventoryItem)
                    }
                }
            }
            // Queued before listeners and the server call but run asynchronously, so its order
            // relative to them is not fixed.
            executors.disk()
                .execute(InventoryDBQuantityUpdateTask(this, itemsForCluster))
            // A task affected in several waypoint groups is reported once per group.
            affectedTasks.forEach {
                listeners.forEach { listener ->
                    listener.onInventoryChanged(it)
                }
            }
            inventoryApi.updateInventoryQuantities(clusterSubTaskId, itemsForCluster, null)
        }

        // Scans go out only after all quantity updates, each with a callback bound to the scan
        // integrator.
        scans?.run {
            values.forEach { scan ->
                scanApi.scan(scan, null, InventoryScanCallback(scan, inventoryScanIntegrator))
            }
        }
    }

    open fun migrateInventoryChanges(localTask: Task, updatedTask: Task) {
        // Both sides are keyed by id across the whole flattened hierarchy; equal maps mean nothing
        // to migrate.
        val localTaskInventoryMap = localTask.flattenedInventoryHierarchy.associateBy { it.id }.toMutableMap()
        val updatedTaskInventoryMap = updatedTask.flattenedInventoryHierarchy.associateBy { it.id }
        if (localTaskInventoryMap == updatedTaskInventoryMap) return

        // Ids present locally but gone from the fetched task are deleted from storage
        // asynchronously; the memory cache is left as is.
        val removedItems = localTaskInventoryMap.keys.minus(updatedTaskInventoryMap.keys)
        if (removedItems.isNotEmpty()) {
            executors.disk().execute {
                removedItems.forEach { id -> tasksStorage.removeInventoryById(id) }
            }
        }

        val matchingChanges: MutableMap<InventoryItem, InventoryItem> = hashMapOf()
        // Each fetched item is assigned to the fetched task, and a local item the matcher pairs
        // with it becomes its existing side.
        updatedTaskInventoryMap.forEach { (_, updatedTaskInventoryItem) ->
            updatedTask.assignInventory(updatedTaskInventoryItem)
            InventoryItemMatcher.getMatchingChangedItem(
                localTaskInventoryMap,
                updatedTaskInventoryItem
            )?.let { matchingChanges[updatedTaskInventoryItem] = it }
        }
        val scans = localTask.scans
        val matchingScans: MutableMap<InventoryItem, Scan> = hashMapOf()
        for ((migratedInventory, localInventory) in matchingChanges) {
            // A local scan the fetched item lacks is rebuilt with the fetched item's ids and the
            // scan's user, string, manual flag, time, type and action; with no scan for the local
            // id, the item is skipped.
            if (!migratedInventory.wasScanned() && localInventory.wasScanned()) {
                val scan = scans.firstOrNull { it.taskInventoryId == localInventory.id } ?: continue
                matchingScans[migratedInventory] = Scan(
                    migratedInventory.taskId,
                    migratedInventory.wayPointId,
                    migratedInventory.inventoryId,
                    migratedInventory.id,
                    scan.userId,
                    scan.scanString,
                    scan.isManual,
                    scan.scanned,
                    scan.type,
                    scan.actionId
                )
            }
        }
        // The batch runs against the fetched task, so rebuilt scans are stored and sent again
        // under the new ids.
        batchUpdate(updatedTask, matchingChanges, matchingScans)
    }

    open fun registerInventoryChangedListener(listener: TaskInventoryChangedListener) {
        listeners.add(listener)
    }

    open fun setScanIntegrator(integrator: InventoryScanIntegrator) {
        inventoryScanIntegrator = integrator
    }

    /**
     * Disk-executor job that writes one scan through the executor's tasksStorage.
     */
    private class ScanStorageTask(
        private val scan: Scan,
        private val executor: InventoryUpdateExecutor,
        private val updatedInventoryItems: MutableMap<Long, List<InventoryItem>>,
        private val task: Task
    ) : Runnable {
        override fun run() {
            executor.tasksStorage.addScan(scan)
        }
    }
}
