package com.galvoria.client.ui.adapters.inventory

import evlaria.models.Inventory
import evlaria.models.InventoryActionConstants
import evlaria.models.configuration.InventoryActionItem
import evlaria.util.annotations.Mockable

@Mockable
data class InventoryEditingResult(
    val resultCode: Int,
    val unApprovedInventory: List<Inventory> = listOf(),
    val remainingActions: List<InventoryActionItem> = listOf(),
    val partialPackage: Map<Long, Collection<Inventory>> = mapOf()
) {
    /**
     * ACTION_SUCCESS is the only result code treated as success; any other value, negative
     * included, counts as failure.
     */
    fun success(): Boolean = resultCode == InventoryActionConstants.ACTION_SUCCESS
}
