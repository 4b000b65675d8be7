/*
 * Supplies the view model's dependencies to ViewModelProvider, which calls create only when the
 * fragment has no stored instance yet.
 */
package com.galvoria.client.ui.inventory.details

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import evlaria.content.inventory.InventoryMemoryStorage

class InventoryDetailsViewModelFactory(
    private val inventoryMemoryStorage: InventoryMemoryStorage,
    private val resourceMapper: InventoryResourceMapper
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Ignores modelClass and always returns the details view model.
        return InventoryDetailsViewModel(inventoryMemoryStorage, resourceMapper) as T
    }
}
