/*
 * Wraps an inventory item with the quantity marked for return, which starts at the item's earlier
 * rejectedQuantity, and with a tree of wrapped sub-inventories. onQuantityChanged keeps that tree
 * consistent: zero clears the subtree, and the target quantity pushes each child's own target
 * down. shouldBeReturned and inventoriesToReturn decide which nodes are submitted.
 * updateInventoryOnRejection then writes the quantity back into the wrapped item.
 */
package com.galvoria.client.ui.inventory.returns.model

import evlaria.models.InventoryItem
import evlaria.util.annotations.Mockable

@Mockable
data class ReturnableInventoryItem(
    val inventoryItem: InventoryItem,
    var returnedQuantity: Int = inventoryItem.rejectedQuantity,
    val subInventories: List<ReturnableInventoryItem> = inventoryItem.subInventory.toReturnableItems()
) {

    private fun resetReturnedQuantities() {
        subInventories.forEach { item ->
            applyQuantityToSubInventory(targetItem = this, item, 0)
            // The call above already cleared this child's subtree through onQuantityChanged(0), so
            // this walks the same subtree again.
            item.resetReturnedQuantities()
        }
    }

    private fun applyQuantityToSubInventory(
        targetItem: ReturnableInventoryItem,
        inventoryItem: ReturnableInventoryItem,
        quantity: Int
    ) {
        // The child is found by equality of its wrapped inventory item, and a missing match does
        // nothing.
        val subInventoryItemToUpdate = targetItem.subInventories.firstOrNull {
            it.inventoryItem == inventoryItem.inventoryItem
        }
        subInventoryItemToUpdate?.onQuantityChanged(quantity)
    }

    private fun applyTargetQuantities() {
        // Each child gets its own targetQuantity, and onQuantityChanged carries that down to the
        // child's children.
        subInventories.forEach { item ->
            applyQuantityToSubInventory(targetItem = this, item, item.inventoryItem.targetQuantity)
            item.applyTargetQuantities()
        }
    }

    fun isFullyAccepted(): Boolean {
        return if (subInventories.isEmpty()) {
            returnedQuantity == 0
        } else {
            // A parent's own returnedQuantity is ignored here, and it counts as accepted only when
            // every child does, checked recursively.
            val fullyAcceptedSubInventoryItemCount = subInventories.count { item -> item.isFullyAccepted() }
            fullyAcceptedSubInventoryItemCount == subInventories.count()
        }
    }

    fun isFullyRejected(): Boolean {
        return if (subInventories.isEmpty()) {
            // A leaf with originalQuantity 3 is fully rejected only at returnedQuantity 3. A
            // parent needs all children fully rejected.
            returnedQuantity == inventoryItem.originalQuantity
        } else {
            val fullyReturnedSubInventoriesCount = subInventories.count { item -> item.isFullyRejected() }
            fullyReturnedSubInventoriesCount == subInventories.count()
        }
    }

    fun onQuantityChanged(quantity: Int) {
        returnedQuantity = quantity
        // If nothing is returned then all sub inventories must be reset
        if (quantity == 0) {
            resetReturnedQuantities()
        } else if (quantity == inventoryItem.targetQuantity) {
            applyTargetQuantities()
        }
    }

    fun shouldBeReturned(isSingleRejection: Boolean): Boolean {
        // With isSingleRejection false, an item rejected before, say rejectedQuantity 2, is never
        // returned.
        val isReturnableAccordingRejectionFeatureState = isSingleRejection || !wasRejectedBefore()
        // A leaf with originalQuantity 0 and returnedQuantity 0 still qualifies, since it counts
        // as fully rejected.
        return isReturnableAccordingRejectionFeatureState && (returnedQuantity > 0 || isFullyRejected())
    }

    fun updateInventoryOnRejection() {
        // Cases are tried in order, so originalQuantity 0 takes the accept-all branch. Otherwise
        // originalQuantity 5 with returnedQuantity 2 applies 3.
        when (returnedQuantity) {
            // Nothing is rejected so accept all inventory items
            0 -> inventoryItem.acceptAll()
            // Everything is rejected so reject all inventory items
            inventoryItem.originalQuantity -> inventoryItem.rejectAllInventory()
            // Some amount is rejected so calculate how much should be accepted
            else -> inventoryItem.applyQuantity(inventoryItem.originalQuantity - returnedQuantity)
        }
    }

    fun wasRejectedBefore(): Boolean {
        return inventoryItem.rejectedQuantity > 0
    }
}

fun ReturnableInventoryItem.inventoriesToReturn(isSingleRejection: Boolean): List<ReturnableInventoryItem> {
    // Once a node qualifies, its descendants are not listed separately. Otherwise the search
    // continues through its children.
    return if (shouldBeReturned(isSingleRejection)) {
        listOf(this)
    } else {
        subInventories.flatMap { item -> item.inventoriesToReturn(isSingleRejection) }
    }
}

/**
 * A null list yields no items, and each element is wrapped with a new InventoryItem built from it.
 */
fun List<InventoryItem>?.toReturnableItems() = orEmpty().map { inventoryItem ->
    ReturnableInventoryItem(InventoryItem(inventoryItem))
}
