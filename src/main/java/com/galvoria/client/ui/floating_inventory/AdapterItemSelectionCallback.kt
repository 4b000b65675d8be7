package com.galvoria.client.ui.floating_inventory

/**
 * Toggles the selection of an adapter item.
 */
interface AdapterItemSelectionCallback {

    /**
     * Called with the item's adapter position and its id.
     */
    fun toggleSelection(adapterPosition: Int, id: Long)
}
