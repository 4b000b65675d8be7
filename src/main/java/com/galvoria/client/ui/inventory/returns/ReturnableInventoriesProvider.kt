/*
 * Holds the top-level trees of returnable inventory items and answers lookups and updates across
 * them. Searches walk each item's subInventories recursively. applyInventoryItemRejection and the
 * direct match in getReturnableItemOrAncestor look only at the top level of the list they use.
 * Quantities live in the items themselves, so every method reads and writes the same mutable
 * state. resetReturnableInventoriesState and applyInventoryItemRejection set returnedQuantity
 * directly, not through onQuantityChanged, so neither changes sub-inventories.
 */
package com.galvoria.client.ui.inventory.returns

import androidx.annotation.VisibleForTesting
import com.galvoria.client.ui.inventory.returns.model.ReturnableInventoryItem
import com.galvoria.client.ui.inventory.returns.model.inventoriesToReturn
import evlaria.controllers.scan.InventoryScanOptions
import evlaria.controllers.scan.match
import evlaria.providers.ConfigProvider

class ReturnableInventoriesProvider(
    private val configProvider: ConfigProvider,
    private val returnableInventories: List<ReturnableInventoryItem>
) {

    /**
     * Visits items in pre-order: each item goes to action before its sub-inventories, down to
     * every depth.
     */
    private fun List<ReturnableInventoryItem>.forEachItemRecursive(
        action: (ReturnableInventoryItem) -> Unit
    ) {
        forEach { inventoryItem ->
            action(inventoryItem)
            inventoryItem.subInventories.forEachItemRecursive(action)
        }
    }

    /**
     * Sets one item's returnedQuantity to zero and is passed as a function value by delegating to
     * the lambda.
     */
    private object ResetQuantityAction : (ReturnableInventoryItem) -> Unit by ({ item -> item.returnedQuantity = 0 })

    fun applyInventoryItemRejection(inventoryId: Long, rejectedQuantity: Int?) {
        val inventoryItemToUpdate = returnableInventories.firstOrNull { item ->
            item.inventoryItem.id == inventoryId
        }
        // An unknown id is ignored. A null rejectedQuantity rejects the whole target, so
        // targetQuantity 4 gives returnedQuantity 4.
        inventoryItemToUpdate?.let { item ->
            item.returnedQuantity = rejectedQuantity ?: item.inventoryItem.targetQuantity
        }
    }

    /**
     * Uses the non-single-rejection rule, so items already rejected before never count as a
     * change.
     */
    fun areChangesWereMade() = itemsToReturn(false).isNotEmpty()

    private fun List<ReturnableInventoryItem>.findItemRecursive(predicate: (ReturnableInventoryItem) -> Boolean): ReturnableInventoryItem? {
        // Checks every item of the current list before descending, then searches each item's
        // subtree in list order. For [A with child A1, B] where both A1 and B match, B is
        // returned.
        return find { item -> predicate(item) } ?: firstNotNullOfOrNull { item ->
            if (item.subInventories.isNotEmpty()) {
                item.subInventories.findItemRecursive(predicate)
            } else {
                null
            }
        }
    }

    fun getReturnableInventories() = returnableInventories

    @VisibleForTesting
    fun getReturnableItemById(
        list: List<ReturnableInventoryItem>,
        id: Long
    ): ReturnableInventoryItem? {
        return list.findItemRecursive { item -> item.inventoryItem.id == id }
    }

    fun getReturnableItemByScanString(scanString: String): ReturnableInventoryItem? {
        val isMatchScan: (ReturnableInventoryItem) -> Boolean = { item ->
            if (item.isFullyRejected()) {
                false
            } else {
                // Fully rejected items are skipped without matching, and the configuration is read
                // again for each item tested.
                val scanConfig = configProvider.getConfiguration().scanConfig
                item.inventoryItem.match(scanString, InventoryScanOptions(scanConfig))
            }
        }
        return returnableInventories.findItemRecursive(isMatchScan)
    }

    fun getReturnableItemOrAncestor(
        items: List<ReturnableInventoryItem>,
        item: ReturnableInventoryItem?
    ): ReturnableInventoryItem? {
        return if (item == null) {
            null
        } else {
            // Only the top level of items is compared. Otherwise the parent is looked up in the
            // whole tree and tried next, so child C of top-level P yields P. The result is null
            // once a parent id resolves to nothing.
            items.firstOrNull { inventoryItem -> inventoryItem.inventoryItem.id == item.inventoryItem.id }
                ?: getReturnableItemOrAncestor(
                    items,
                    getReturnableItemById(item.inventoryItem.parentInventoryId)
                )
        }
    }

    /**
     * An id found nowhere in the tree yields an empty list.
     */
    fun getReturnableSubInventories(inventoryId: Long): List<ReturnableInventoryItem> {
        return getReturnableItemById(returnableInventories, inventoryId)?.subInventories
            ?: emptyList()
    }

    /**
     * Each top-level tree contributes either itself or its highest descendants that should be
     * returned.
     */
    fun itemsToReturn(isSingleRejection: Boolean): List<ReturnableInventoryItem> {
        return returnableInventories.flatMap { item ->
            item.inventoriesToReturn(isSingleRejection)
        }
    }

    fun resetReturnableInventoriesState() {
        returnableInventories.forEachItemRecursive(ResetQuantityAction)
    }

    fun getReturnableItemById(id: Long): ReturnableInventoryItem? {
        return getReturnableItemById(returnableInventories, id)
    }
}
