/*
 * Forwards the action data unchanged to actionsExecutor.takeSignature; the handler keeps no state
 * and adds no checks.
 */
package com.galvoria.client.controllers.actions.inventory

import evlaria.actions.ActionData

class TakeSignatureActionHandler(private val actionsExecutor: ActionsExecutor) : InventoryActionHandler {
    override fun handle(actionData: ActionData) {
        actionsExecutor.takeSignature(actionData)
    }
}
