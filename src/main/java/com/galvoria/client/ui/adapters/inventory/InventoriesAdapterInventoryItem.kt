/*
 * Wraps an InventoryItem so it can sit in the adapter's mixed list as an inventory entry and never
 * as a package. Its companion functions convert lists in both directions.
 */
package com.galvoria.client.ui.adapters.inventory

import evlaria.models.InventoryItem
import evlaria.util.annotations.Mockable

@Mockable
open class InventoriesAdapterInventoryItem(
        inventoryItem: InventoryItem
) : InventoryItem(inventoryItem), InventoriesAdapterItem {
    override fun isInventoryItem(): Boolean = true

    override fun isPackageItem(): Boolean = false

    companion object {
        /**
         * Creates one new wrapper per item and keeps the input order, so an empty input gives an
         * empty mutable list.
         */
        @JvmStatic
        fun createAdapterItemsByInventoryItems(items: Collection<InventoryItem>): MutableList<InventoriesAdapterInventoryItem> =
                items.map { InventoriesAdapterInventoryItem(it) }.toMutableList()

        /**
         * Keeps order and drops package entries, so [item, package, item] gives two items.
         */
        @JvmStatic
        fun getInventoryItemsByAdapterItems(items: Collection<InventoriesAdapterItem>): List<InventoryItem> =
                items.filter { it.isInventoryItem() }.map { it as InventoryItem }
    }
}
