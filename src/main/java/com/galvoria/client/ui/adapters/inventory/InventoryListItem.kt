/*
 * Models the rows of an inventory list as a sealed hierarchy, so a when over it can be checked for
 * every case. Each DataListItem takes its Long id from the wrapped adapter item's getId() and sets
 * isInventoryPackage to false for single items and true for packages.
 */
package com.galvoria.client.ui.adapters.inventory

import androidx.annotation.StringRes

sealed class InventoryListItem(
    open val id: Long,
    open val sectionPosition: Int,
    val isInventoryPackage: Boolean
) {

    sealed class DataListItem(
        open val inventory: InventoriesAdapterItem,
        override val sectionPosition: Int,
        isInventoryPackage: Boolean
    ) : InventoryListItem(inventory.getId(), sectionPosition, isInventoryPackage) {

        data class InventoryItemListItem(
            val inventoryItem: InventoriesAdapterInventoryItem,
            override val sectionPosition: Int
        ) : DataListItem(inventoryItem, sectionPosition, false)

        data class InventoriesPackageListItem(
            val inventoriesPackage: InventoriesAdapterPackageItem,
            override val sectionPosition: Int
        ) : DataListItem(inventoriesPackage, sectionPosition, true)
    }

    /**
     * Header does not extend InventoryListItem and carries its own Int id.
     */
    data class Header(
        val id: Int,
        @StringRes val stringResId: Int
    )
}
