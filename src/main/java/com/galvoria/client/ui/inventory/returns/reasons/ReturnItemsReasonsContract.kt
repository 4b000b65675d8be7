/*
 * Pairs a bare View with a Presenter that takes a rejection request and the return-items model in
 * initialize. It then exposes the reasons, item lookups, title and mode flags, and applies the
 * rejection.
 */
package com.galvoria.client.ui.inventory.returns.reasons

import com.galvoria.client.models.InventoryRejectionRequest
import com.galvoria.client.ui.base.BasePresenter
import com.galvoria.client.ui.base.Viewable
import com.galvoria.client.ui.inventory.returns.ReturnItemsViewModel

import evlaria.models.InventoryItem
import evlaria.models.configuration.inventory.InventoryRejectionReason

class ReturnItemsReasonsContract {

	/**
	 * Adds no members beyond Viewable.
	 */
	interface View : Viewable

	abstract class Presenter : BasePresenter<View>() {
		abstract fun initialize(request: InventoryRejectionRequest, model: ReturnItemsViewModel)
		abstract fun applyInventoryItemRejection()
		abstract fun isInMultiRejectionMode() : Boolean
		abstract fun getReturnItemsReasons() : Collection<InventoryRejectionReason>
		/**
		 * May return null when no inventory item matches the id.
		 */
		abstract fun getInventoryById(inventoryId: Long) : InventoryItem?
		abstract fun isReturnAllItemsReason(inventoryRejectionReason: InventoryRejectionReason) : Boolean
		abstract fun getTitle() : String
		abstract fun isCancelTaskEnabled() : Boolean
	}
}
