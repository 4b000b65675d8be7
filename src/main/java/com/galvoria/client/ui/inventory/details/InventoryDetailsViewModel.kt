/*
 * Looks up an inventory by the id in its context and turns it into display strings through the
 * resource mapper. It then publishes them as observable data for the fragment.
 */
package com.galvoria.client.ui.inventory.details

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.galvoria.client.models.InventoryContext
import evlaria.content.inventory.InventoryMemoryStorage

class InventoryDetailsViewModel(
    private val inventoryMemoryStorage: InventoryMemoryStorage,
    private val resourceMapper: InventoryResourceMapper
) : ViewModel() {

    private val mutableInventoryDetails = MutableLiveData<InventoryDetailsData?>()

    val inventoryDetails: LiveData<InventoryDetailsData?> = mutableInventoryDetails

    fun setInventoryContext(inventoryContext: InventoryContext) {
        val found = inventoryMemoryStorage.getInventoryById(inventoryContext.inventoryId)
        // An unknown id leaves the previous value, or no value at all, in place.
        if (found != null) {
            // The value is set synchronously, so this must be called on the main thread.
            mutableInventoryDetails.value = InventoryDetailsData(
                resourceMapper.getInventoryTitle(found),
                resourceMapper.getInventorySubtitle(found),
                resourceMapper.getInventoryQuantity(found),
                found.image
            )
        }
    }

}
