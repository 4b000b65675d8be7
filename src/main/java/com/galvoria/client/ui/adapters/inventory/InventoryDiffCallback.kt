/*
 * Lets DiffUtil compare the old and new inventory lists. Data items count as the same entry when
 * their inventory ids match, and any other item only when it is equal. Contents count as the same
 * only when the items are fully equal.
 */
package com.galvoria.client.ui.adapters.inventory

import androidx.recyclerview.widget.DiffUtil

class InventoryDiffCallback(
        oldInventories: List<InventoryListItem>,
        newInventories: List<InventoryListItem>
) : DiffUtil.Callback() {
    private val oldList = oldInventories
    private val newList = newInventories

    override fun getOldListSize(): Int = oldList.size

    override fun getNewListSize(): Int = newList.size

    /**
     * Because data items are matched by id, an item with id 7 whose quantity changed counts as the
     * same entry with changed contents, not as a removal plus an insert.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val (oldItem, newItem) = oldList[oldItemPosition] to newList[newItemPosition]

        if (oldItem is InventoryListItem.DataListItem && newItem is InventoryListItem.DataListItem) {
            return oldItem.inventory.getId() == newItem.inventory.getId()
        }

        return oldItem == newItem
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
            oldList[oldItemPosition] == newList[newItemPosition]
}
