package com.galvoria.client.controllers.actions.inventory

import com.galvoria.client.ui.fragments.QuestionDialog
import evlaria.actions.ActionData
import evlaria.content.ResultCallback
import evlaria.models.Inventory
import evlaria.models.configuration.InventoryActionItem

/**
 * Carries out the inventory actions that the action handlers dispatch to.
 */
interface ActionsExecutor {
    fun getAllInventoryActions(inventoryItem: Inventory, callback: ResultCallback<Collection<InventoryActionItem>>)
    fun markQuestionAsDone(actionData: ActionData)
    fun openForm(actionData: ActionData)
    fun rejectInventory(actionData: ActionData)
    fun showQuestionDialog(dialog: QuestionDialog)
    fun takeNote(actionData: ActionData)
    fun takePicture(actionData: ActionData)
    fun takeScan(actionData: ActionData)
    fun takeSignature(actionData: ActionData)
}
