/*
 * Declares how the inventory actions view and its presenter talk to each other. The view only
 * needs to be viewable, while the presenter answers item state queries, supplies action lists
 * through ResultCallback and receives button clicks. In InventoryActionsPresenter, initialize must
 * come before any other call, because every other member reads the item it stores.
 */
package com.galvoria.client.ui.inventory.actions

import com.galvoria.client.controllers.actions.inventory.ActionsExecutor
import com.galvoria.client.ui.base.BasePresenter
import com.galvoria.client.ui.base.Viewable
import evlaria.content.ResultCallback
import evlaria.models.InventoryItem
import evlaria.models.configuration.InventoryActionItem

interface InventoryActionsContract {

    interface View : Viewable

    abstract class Presenter : BasePresenter<View>() {

        abstract fun onActionClicked(action: InventoryActionItem)

        /**
         * The three list fetches return their result through the callback rather than as a return
         * value, so callers must be ready for the answer to arrive later.
         */
        abstract fun getMandatoryInventoryActions(
            callback: ResultCallback<Collection<InventoryActionItem>>
        )

        abstract fun getRemainingInventoryActions(
            callback: ResultCallback<Collection<InventoryActionItem>>
        )

        abstract fun shouldDisplayPluralsOnButtons(): Boolean

        abstract fun isEditingAllowed(): Boolean

        abstract fun isFullyAccepted(): Boolean

        abstract fun isFullyRejected(): Boolean

        abstract fun isPartiallyAccepted(): Boolean

        abstract fun isPending(): Boolean

        abstract fun getInventoryActions(
            callback: ResultCallback<Collection<InventoryActionItem>>
        )

        abstract fun onAcceptAllQuantityClicked()

        abstract fun onRejectAllQuantityClicked()

        abstract fun onPartialQuantityClicked()

        /**
         * Supplies the item, the cluster flag, the executor that runs clicked actions and the
         * listener that receives quantity choices.
         */
        abstract fun initialize(
            inventoryItem: InventoryItem,
            isCluster: Boolean,
            actionsExecutor: ActionsExecutor, inventoryActionsViewListener: InventoryActionsViewListener
        )

        /**
         * In InventoryActionsPresenter this is true for clusters even when the item itself does
         * not require approval.
         */
        abstract fun mustApprove(): Boolean
    }
}
