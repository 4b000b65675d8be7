/*
 * Backs the return-reasons screen by answering the view's queries from one
 * InventoryRejectionRequest and one ReturnItemsViewModel. Both are stored by initialize, and since
 * they are lateinit, initialize has to run before any other override. Reasons come from the item
 * actions provider, keyed by the request's task and waypoint. The title depends on whether the
 * in-memory inventory item is pending. Confirming applies the rejected quantity through the
 * model's inventories provider and then tells the model.
 */
package com.galvoria.client.ui.inventory.returns.reasons

import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources
import com.galvoria.client.models.InventoryRejectionRequest
import com.galvoria.client.ui.inventory.returns.ReturnItemsViewModel
import evlaria.content.inventory.InventoryMemoryStorage
import evlaria.controllers.InventoryItemActionsProvider
import evlaria.models.InventoryItem
import evlaria.models.configuration.Configuration
import evlaria.models.configuration.inventory.InventoryRejectionReason

class ReturnItemsReasonsPresenter(
        private val inventoryStorage: InventoryMemoryStorage,
        private val itemActionsProvider: InventoryItemActionsProvider,
        private val config: Configuration
) : ReturnItemsReasonsContract.Presenter() {

    private lateinit var request : InventoryRejectionRequest

    lateinit var model: ReturnItemsViewModel

    override fun applyInventoryItemRejection() {
        // With no inventoryId on the request, nothing is applied and the model is not told of a
        // confirmation.
        request.inventoryId?.let { inventoryId ->
            model.inventoriesProvider.applyInventoryItemRejection(inventoryId, request.rejectedQuantity)
            // This runs after the rejection has been applied to the inventories provider, so the
            // confirmation comes after the quantity change.
            model.onReturnItemsConfirmed(request)
        }
    }

    override fun getInventoryById(inventoryId: Long): InventoryItem? {
        return inventoryStorage.getInventoryById(inventoryId)
    }

    override fun getReturnItemsReasons(): Collection<InventoryRejectionReason> {
        return itemActionsProvider.getInventoryRejectionReasons(request.taskId, request.waypointId)
    }

    override fun getTitle(): String {
        // A missing inventoryId is looked up as 0L; if the lookup yields null, the generic
        // rejection subtitle is used.
        val inventoryItem = getInventoryById(request.inventoryId ?: 0L)

        return if (inventoryItem != null) {
            // A pending item gets the collect title, and any other found item gets the deliver
            // title.
            if (inventoryItem.isPending) {
                BringgResources.getString(R.string.return_items_single_item_reasons_collect_title)
            } else {
                BringgResources.getString(R.string.return_items_single_item_reasons_deliver_title)
            }
        } else {
            BringgResources.getString(R.string.reject_inventory_subtitle)
        }
    }

    /**
     * This must be called before any other method here, because request and model are lateinit.
     */
    override fun initialize(request: InventoryRejectionRequest, model: ReturnItemsViewModel) {
        this.model = model
        this.request = request
    }

    override fun isCancelTaskEnabled(): Boolean {
        return config.allowCancel()
    }

    override fun isInMultiRejectionMode(): Boolean {
        return request.isMultiRejection
    }

    override fun isReturnAllItemsReason(inventoryRejectionReason: InventoryRejectionReason): Boolean {
        // RETURN_ALL_ITEMS_REASON_TAG_ID marks the "return all items" choice rather than a real
        // reason.
        return inventoryRejectionReason.id == ReturnItemsReasonsFragment.RETURN_ALL_ITEMS_REASON_TAG_ID
    }

}
