/*
 * Holds the inventory item being edited and a rejection quantity, and builds a rejection request
 * from them. clear drops only the item; rejectionQuantity survives until clearRejectionQuantity is
 * called. clearIfAllowed keeps the item while a rejection is pending and its quantity was edited
 * in selection mode.
 */
package com.galvoria.client.ui.inventory

import android.util.Log
import com.galvoria.client.models.InventoryRejectionRequest
import evlaria.models.InventoryItem
import evlaria.util.annotations.Mockable

@Mockable
class UpdateInventoryContext {

    // constants
    val TAG: String = "UpdateInventoryContext"

    // variables
    var rejectionQuantity: Int = 0
    var inventoryItem: InventoryItem? = null

    // region context

    fun clear() {
        inventoryItem = null
    }

    /**
     * Returns true when the item was cleared. For example, rejectionQuantity 3 with an edited item
     * in selection mode returns false and keeps the item; rejectionQuantity 0 always clears.
     */
    fun clearIfAllowed(inSelectionMode: Boolean): Boolean {
        // clear when:
        // - the rejection quantity is empty
        // - or no changed quantity needs to be updated
        if (rejectionQuantity > 0 && shouldUpdateQuantityChanged(inSelectionMode)) {
            return false
        }

        clear()
        return true
    }

    fun clearQuantityBeforeChanged() {
        // Stores the current quantity as the baseline for wasQuantityEdited. With no item set,
        // nothing changes.
        inventoryItem?.quantityBeforeChange = inventoryItem?.currentQuantity ?: 0
    }

    fun generateRejectionRequest(): InventoryRejectionRequest {
        // The rejection quantity is read from this context, while taskId, wayPointId and id come
        // from the item. With no item set, the error is logged and
        // InventoryRejectionRequest.empty() is returned instead of throwing.
        return inventoryItem?.run {
            InventoryRejectionRequest(taskId, wayPointId, id, this@UpdateInventoryContext.rejectionQuantity)
        } ?: run {
            Log.e(TAG, "generateRejectionRequest: context is empty, generating empty request")
            InventoryRejectionRequest.empty()
        }
    }

    fun isNotEmpty(): Boolean = inventoryItem != null

    fun setContext(inventoryItem: InventoryItem) {
        this.inventoryItem = inventoryItem
    }

    fun shouldUpdateQuantityChanged(inSelectionMode: Boolean): Boolean = inSelectionMode && inventoryItem?.wasQuantityEdited() == true

    // endregion

    // region rejection

    fun clearRejectionQuantity() {
        rejectionQuantity = 0
    }

    fun setFullRejectionQuantity() {
        // Full rejection uses the item's original quantity, not its current one, and falls back to
        // 0 when no item is set.
        rejectionQuantity = inventoryItem?.originalQuantity ?: 0
    }

    // endregion
}
