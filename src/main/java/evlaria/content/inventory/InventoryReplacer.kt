package evlaria.content.inventory

import evlaria.content.ResultCallback
import evlaria.content.floating_inventory.FloatingInventoryData
import evlaria.driver.model.result.EvveRioScanResult
import evlaria.logging.BringgLog
import evlaria.models.FloatingInventory
import evlaria.models.InventoryBuilder
import evlaria.models.InventoryItem
import evlaria.models.scan.ScanData
import evlaria.providers.TaskProvider
import evlaria.util.ext.nonNull

import java.util.HashSet
import java.util.LinkedList

/**
 * Provides the functionality of inventory replacement for rejected items.
 *
 * Calling [onItemRejected] will add the item to the internal replacement list.
 * Subsequently, calling [getNextItem] will return the next item to be handled for replacement, if one exist.
 * Once the rejection operation is over and the item was replaced, calling [replaceItem] will finish the entire operation for that item.
 */
class InventoryReplacer(private val floatingInventoryData: FloatingInventoryData, private val taskProvider: TaskProvider,
                        private val inventoryActions: InventoryActions, private val itemChangedListener: InventoryItemChangedListener) {

    private val logTag = "InventoryReplacer"

    /**
     * Rejected items waiting for replacement, handled in insertion order; getNextItem always
     * returns the head.
     */
    private val pendingOptions = LinkedList<EvveRioOptions>()

    /**
     * @return true if the item is not pending and the floating inventory holds items for its inventory id
     */
    internal fun isReplaceable(item: InventoryItem): Boolean =
        !item.isPending && floatingInventoryData.getItemsByInventoryId(item.inventoryId).isNotEmpty()

    /**
     * Adds the rejected item to the queue
     */
    internal fun onItemRejected(item: InventoryItem) {
        // Only items that floating inventory can actually cover are queued, so the queue never
        // starts with an option that has no backups.
        if (isReplaceable(item)) {
            pendingOptions.add(EvveRioOptions(item))
        }
    }

    /**
     * @return true if there are any rejected items in the queue that can be replaced by items from the floating inventory
     */
    fun hasReplacementItems(): Boolean = pendingOptions.isNotEmpty()

    /**
     * @return true if there are any pending items which belong to the waypoint with [currentWayPointId]
     */
    internal fun hasPendingWaypointItems(currentWayPointId: Long): Boolean {
        // Stops at the first match; an empty queue gives false.
        pendingOptions.forEach {
            if (it.inventoryItem.wayPointId == currentWayPointId) {
                return true
            }
        }
        return false
    }

    /**
     * @return the next [EvveRioOptions] in queue or null if there is none
     */
    fun getNextItem(): EvveRioOptions? = pendingOptions.firstOrNull()

    /**
     * Responsible for getting a list of backup items that can replace an inventory item.
     *
     * @param options A set of options representing an [InventoryItem] that can be replaced.
     * @return a Collection with the list of items that can replace the inventory item. In case the
     * item is pending, an empty collection is returned.
     */
    fun getAvailableBackupItems(options: EvveRioOptions): Collection<FloatingInventory> {
        // Pending items are never served from floating inventory, matching the rule in
        // isReplaceable.
        return if (options.inventoryItem.isPending)  { //if pending don't use floating items
            emptyList()
        } else {//get the items
            floatingInventoryData.getItemsByInventoryId(options.inventoryItem.inventoryId)
        }
    }

    /**
     * Reports the result of the scan operation through [callback]
     */
    fun onItemScanned(options: EvveRioOptions, scanData: ScanData,
                      callback: ResultCallback<EvveRioScanResult>) {
        // A serial may match several floating items; one with the same inventory id is preferred
        // over the first hit.
        val floatingItems = floatingInventoryData.getItemsBySerial(scanData.scanString)

        if (floatingItems.isEmpty()) {
            callback.onResult(EvveRioScanResult.Error(EvveRioScanResult.ErrorCode.ITEM_NOT_FOUND))
        } else {
            val matchingItem = floatingItems.firstOrNull { it.inventoryId == options.inventoryItem.inventoryId }
            if (matchingItem == null) {
                // The scan hit something, but for another inventory id, so the first match is
                // reported for display.
                callback.onResult(EvveRioScanResult.WrongItem(floatingItems.first()))
            } else {
                callback.onResult(EvveRioScanResult.Success(matchingItem))
            }
        }
    }

    /**
     * The operation responsible for replacing a backup item to a rejected item.
     *
     * @param options A set of options representing an [InventoryItem] which needs to be replaced.
     * @param floatingItemIds A collection of up to N floating items which can replace the rejected item.
     * N is defined by the [options.inventoryItem.rejectedQuantity] property. If the collection has more items it'll
     * use only the top N items.
     *
     * When done the operation removes the used [FloatingInventory]s from the floating inventory.
     */
    fun replaceItem(options: EvveRioOptions, floatingItemIds: Collection<Long>) {
        val wayPointId = options.inventoryItem.wayPointId
        val task = taskProvider.getTaskById(options.inventoryItem.taskId)
        // Without the task or its waypoint nothing is created or removed and the option stays
        // queued.
        if (task == null) {
            BringgLog.error(logTag, "replacement items can't find waypoint for item=$options on task=$task")
            return
        }

        if (task.getWayPointById(wayPointId) == null) {
            BringgLog.error(logTag, "replacement items can't find waypoint for item=$options on task=$task")
            return
        }

        // Ids already used, so duplicates in floatingItemIds are counted once and never create a
        // second inventory.
        val acceptedItems = HashSet<Long>(floatingItemIds.size)
        // Caps how many floating items are used, e.g. rejectedQuantity 2 with ids [5, 7, 9] uses
        // at most 5 and 7.
        val missingItemsAmount = options.inventoryItem.rejectedQuantity

        floatingItemIds.forEach {
            if (acceptedItems.size < missingItemsAmount) {
                //now search in backup items
                val item = floatingInventoryData.getItem(it)
                // Unknown ids and items for a different inventory id are skipped and do not count
                // toward the cap.
                if (item != null && item.inventoryId == options.inventoryItem.inventoryId && acceptedItems.add(item.id)
                    ) {
                    // create a single-quantity inventory from the backup item in place of the rejected one
                    val inventoryItem = options.inventoryItem
                    // Each accepted backup becomes its own inventory of quantity 1 with the
                    // backup's serial; the id is the negated rejected id.
                    inventoryActions.createInventory(
                        InventoryBuilder(
                            -inventoryItem.id,
                            inventoryItem.taskId,
                            inventoryItem.wayPointId,
                            inventoryItem.name,
                            inventoryItem.inventoryId,
                            1,
                            0,
                            inventoryItem.parentInventoryId,
                            item.serial,
                            inventoryItem.isPending,
                            inventoryItem.note,
                            true,
                            actionsConfigurationId = inventoryItem.actionsConfigurationId,
                            externalId = inventoryItem.externalId.nonNull(item.externalId),
                            price = inventoryItem.price,
                            image = inventoryItem.image,
                            width = inventoryItem.width,
                            height = inventoryItem.height,
                            length = inventoryItem.length,
                            weight = inventoryItem.weight,
                            sku = inventoryItem.sku.nonNull(item.sku)
                        ))
                }
            }
        }

        // Used items are removed only after all inventories are created, so later lookups in the
        // loop still see them.
        floatingInventoryData.remove(acceptedItems)
        finishReplaceOption(options)
    }

    /**
     * Internal finish for the replacement operation.
     * It notifies the listener that the inventory was changed, if needed.
     */
    private fun finishReplaceOption(options: EvveRioOptions) {
        // The listener is told even when no floating item was accepted, since the option is still
        // finished.
        val task = taskProvider.getTaskById(options.inventoryItem.taskId)
        if (task != null) {
            itemChangedListener.onTaskInventoryChanged(task)
        }

        // Removing the finished option first keeps the backup check below from looking at it
        // again.
        pendingOptions.remove(options)
        if (pendingOptions.isEmpty()) {
            return
        }

        //clean pending options that don't have backup items
        val pendingOptionsWithoutBackup = mutableListOf<EvveRioOptions>()
        pendingOptions.forEach {
            // A backup used by this replacement may have been the last one for another queued
            // option; such options can no longer be served.
            if (getAvailableBackupItems(it).isEmpty()) {
                pendingOptionsWithoutBackup.add(it)
            }
        }

        if (pendingOptionsWithoutBackup.isEmpty()) {
            return
        }

        //dismiss items
        if (pendingOptions.removeAll(pendingOptionsWithoutBackup)) {
            pendingOptionsWithoutBackup.forEach {
                dismissReplaceOption(it)
            }
        }
    }

    /**
     * Dismiss the replacement operation for the provided options
     */
    fun dismissReplaceOption(options: EvveRioOptions) {
        // Dismissal takes the same path as a finished replacement, including the listener
        // notification and queue cleanup.
        finishReplaceOption(options)
    }
}
