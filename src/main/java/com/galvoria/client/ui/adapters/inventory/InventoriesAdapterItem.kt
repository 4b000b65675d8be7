package com.galvoria.client.ui.adapters.inventory

/**
 * Common view of a list row, which is either a single inventory item or a package grouping
 * several.
 */
interface InventoriesAdapterItem {
    val id: Long

    /**
     * Exactly one of these two flags is true for each implementation.
     */
    val isInventoryItem: Boolean
    val isPackageItem: Boolean

    val isPending: Boolean
    val isFullyRejected: Boolean
    val isFullyApplied: Boolean

    fun hasSubInventory(): Boolean
    fun allSubInventoriesFullyApplied(): Boolean

    val originalQuantity: Int
    val currentQuantity: Int
    val rejectedQuantity: Int

    val taskId: Long
    val wayPointId: Long

    val remainingSubItemsCount: Int

    val title: String

    fun hasImage(): Boolean
}
