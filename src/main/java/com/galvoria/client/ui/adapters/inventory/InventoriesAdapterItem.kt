/*
 * Gives the adapter one shared way to read ids, state, quantities, titles and image presence from
 * entries of either kind. isInventoryItem and isPackageItem tell the two kinds apart.
 */
package com.galvoria.client.ui.adapters.inventory

interface InventoriesAdapterItem {
    fun getId(): Long

    fun isInventoryItem(): Boolean
    fun isPackageItem(): Boolean

    fun isPending(): Boolean
    fun isFullyRejected(): Boolean
    fun isFullyApplied(): Boolean

    fun hasSubInventory(): Boolean
    fun allSubInventoriesFullyApplied(): Boolean

    fun getOriginalQuantity(): Int
    fun getCurrentQuantity(): Int
    fun getRejectedQuantity(): Int

    fun getTaskId(): Long
    fun getWayPointId(): Long

    fun getRemainingSubItemsCount(): Int

    fun getTitle(): String

    fun hasImage(): Boolean
}
