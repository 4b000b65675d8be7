/*
 * Top-level dispatcher: it reads the action's TaskAction and forwards the data to whichever
 * handler the provider returns for it. initialize must run before the first handle call; otherwise
 * reading the lateinit provider throws UninitializedPropertyAccessException.
 */
package com.galvoria.client.controllers.actions.inventory

import android.util.Log
import evlaria.actions.ActionData
import evlaria.models.configuration.TaskAction
import evlaria.util.annotations.Mockable

@Mockable
open class InventoryActionsHandler : InventoryActionHandler {

    private lateinit var inventoryActionHandlerProvider: InventoryActionHandlerProvider

    override fun handle(actionData: ActionData) {
        val taskAction = actionData.actionItem.taskAction
        // UNKNOWN actions are logged and dropped, so no handler runs and nothing is completed.
        if (TaskAction.UNKNOWN == taskAction) {
            Log.e(TAG, "task action is null")
            return
        }
        val inventoryActionHandler = inventoryActionHandlerProvider.get(taskAction)
        inventoryActionHandler.handle(actionData)
    }

    fun initialize(inventoryActionHandlerProvider: InventoryActionHandlerProvider) {
        this.inventoryActionHandlerProvider = inventoryActionHandlerProvider
    }

    companion object {
        const val TAG = "InventoryActionsHandler"
    }
}
