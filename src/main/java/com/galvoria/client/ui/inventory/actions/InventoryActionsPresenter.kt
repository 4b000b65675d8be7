/*
 * Answers the view's questions by reading approval state from the held InventoryItem, and fetches
 * action lists from InventoryItemActionsProvider, passing the caller's callback straight through.
 * initialize must run first, because inventoryItem, inventoryActionsHandler and
 * inventoryActionsViewListener are lateinit, so any query or click before it throws
 * UninitializedPropertyAccessException. Quantity button clicks are forwarded to the view listener.
 * Action clicks are wrapped in ActionData and passed to a handler built from the given executor.
 */
package com.galvoria.client.ui.inventory.actions

import androidx.annotation.VisibleForTesting
import com.galvoria.client.controllers.actions.inventory.ActionsExecutor
import com.galvoria.client.controllers.actions.inventory.InventoryActionHandlerProvider
import com.galvoria.client.controllers.actions.inventory.InventoryActionsHandler
import evlaria.actions.ActionData
import evlaria.content.ResultCallback
import evlaria.controllers.InventoryItemActionsProvider
import evlaria.models.InventoryItem
import evlaria.models.QuestionResult
import evlaria.models.configuration.InventoryActionItem
import evlaria.util.annotations.Mockable
import java.util.UUID

@Mockable
open class InventoryActionsPresenter constructor(val inventoryItemActionsProvider: InventoryItemActionsProvider) : InventoryActionsContract.Presenter() {

    companion object {
        const val TAG = "InventoryActionsPresent"
    }


    /**
     * Set by initialize. Every state query and list fetch below reads it.
     */
    private lateinit var inventoryItem:InventoryItem

    private lateinit var inventoryActionsHandler: InventoryActionsHandler

    private lateinit var inventoryActionsViewListener: InventoryActionsViewListener

    /**
     * Stays false until initialize sets it. When true, it forces mustApprove to return true.
     */
    private var isCluster = false


    override fun getInventoryActions(callback: ResultCallback<Collection<InventoryActionItem>>) {
        inventoryItemActionsProvider.getTopLevelInventoryActions(
            inventoryItem, callback
        )
    }

    override fun getMandatoryInventoryActions(callback: ResultCallback<Collection<InventoryActionItem>>) {
        inventoryItemActionsProvider.getRemainingMandatoryInventoryActions(inventoryItem
            , callback
        )
    }

    override fun getRemainingInventoryActions(callback: ResultCallback<Collection<InventoryActionItem>>) {
        inventoryItemActionsProvider.getRemainingInventoryActions(inventoryItem, callback)
    }

    /**
     * Builds a new handler and gives it a provider holding both the executor and the handler
     * itself, because inside apply, this is the new handler.
     */
    @VisibleForTesting
    fun initInventoryActionsHandler(actionsExecutor: ActionsExecutor): InventoryActionsHandler {
        return InventoryActionsHandler().apply {
            initialize(InventoryActionHandlerProvider(actionsExecutor,this))
        }
    }

    override fun initialize(inventoryItem: InventoryItem, isCluster: Boolean, actionsExecutor: ActionsExecutor, inventoryActionsViewListener: InventoryActionsViewListener) {
        this.inventoryItem = inventoryItem
        this.isCluster = isCluster
        // Each call to initialize builds a new handler, so the handler from an earlier call is
        // replaced.
        this.inventoryActionsHandler = initInventoryActionsHandler(actionsExecutor)
        this.inventoryActionsViewListener = inventoryActionsViewListener
    }

    override fun isEditingAllowed() = inventoryItem.isEditingAllowed()

    override fun isFullyAccepted() = inventoryItem.isFullyAccepted()

    override fun isFullyRejected() = inventoryItem.isFullyRejected()

    override fun isPartiallyAccepted() = inventoryItem.isPartiallyAccepted()

    override fun isPending() = inventoryItem.isPending()

    /**
     * Uses the eager Boolean or, so both sides are evaluated. For example, isCluster true with an
     * item that does not require approval still gives true.
     */
    override fun mustApprove() = isCluster or inventoryItem.mustApprove()

    override fun onAcceptAllQuantityClicked() {
        inventoryActionsViewListener.onAcceptAllQuantityClicked(inventoryItem)
    }

    override fun onActionClicked(action: InventoryActionItem) {
        // Each click gets a fresh random id and an empty list of question results.
        inventoryActionsHandler.handle(ActionData(action, UUID.randomUUID().toString(), arrayListOf<QuestionResult>()))
    }

    override fun onPartialQuantityClicked() {
        // Passes only the item id, while the accept and reject callbacks pass the whole item.
        inventoryActionsViewListener.showQuantityEditMode(inventoryItem.id)
    }

    override fun onRejectAllQuantityClicked() {
        inventoryActionsViewListener.onRejectAllQuantityClicked(inventoryItem)
    }

    /**
     * Overwrites the flag set by initialize, so only the later of the two calls takes effect.
     */
    @VisibleForTesting
    fun setIsCluster(isCluster: Boolean) {
        this.isCluster = isCluster
    }


    override fun shouldDisplayPluralsOnButtons(): Boolean {
        // For example, original quantity 1 with no sub-inventory gives false, so the labels are
        // singular. Quantity 3, or any item with sub-inventory, gives true.
        return inventoryItem.originalQuantity > 1 || inventoryItem.hasSubInventory()
    }

}
