/*
 * Combines the two live collections from FloatingInventoryData into one observable list exposed as
 * allItems. A change to either source rebuilds the whole list from the latest values of both, and
 * Factory lets ViewModelProvider build the model with that data.
 */
package com.galvoria.client.ui.floating_inventory

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import evlaria.content.floating_inventory.FloatingInventoryData
import evlaria.models.FloatingInventory

class FloatingInventoryViewModel(inventoryData: FloatingInventoryData) : ViewModel() {
    private val items = inventoryData.items
    private val itemsToCollect = inventoryData.itemsToCollect
    private val mergedItems = MediatorLiveData<Collection<FloatingInventory>>()
    val allItems: LiveData<Collection<FloatingInventory>> = mergedItems

    // Combined list always holds the items to collect first, followed by the items
    init {
        mergedItems.addSource(items) {
            // A source that has not emitted yet counts as empty, so items [a, b] with nothing to
            // collect yields [a, b].
            val itemsToCollect = this.itemsToCollect.value ?: emptyList()
            mergedItems.value = itemsToCollect + it
        }
        mergedItems.addSource(itemsToCollect) {
            mergedItems.value = it + (items.value ?: emptyList())
        }
    }

    class Factory(private val inventoryData: FloatingInventoryData) :
        ViewModelProvider.NewInstanceFactory() {
        /**
         * The cast is unchecked, so this view model is returned whatever class is requested.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>) =
            FloatingInventoryViewModel(inventoryData) as T
    }
}
