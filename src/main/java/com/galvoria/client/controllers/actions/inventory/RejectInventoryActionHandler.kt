/*
 * Forwards each inventory reject action's data unchanged to actionsExecutor.rejectInventory,
 * adding no checks or state of its own.
 */
package com.galvoria.client.controllers.actions.inventory

import evlaria.actions.ActionData

class RejectInventoryActionHandler(private val actionsExecutor: ActionsExecutor) : InventoryActionHandler {
    override fun handle(actionData: ActionData) {
        actionsExecutor.rejectInventory(actionData)
    }
}
