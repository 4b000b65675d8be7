/*
 * Receives the quantity choices from the presenter: accept all, reject all, or switching to
 * partial editing for an item id.
 */
package com.galvoria.client.ui.inventory.actions

import evlaria.models.InventoryItem

interface InventoryActionsViewListener {

    fun onAcceptAllQuantityClicked(inventoryItem: InventoryItem)

    fun onRejectAllQuantityClicked(inventoryItem: InventoryItem)

    fun showQuantityEditMode(inventoryId: Long)

}
