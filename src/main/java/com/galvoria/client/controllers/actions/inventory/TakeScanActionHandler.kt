/*
 * Passes the action data straight to actionsExecutor.takeScan; the handler keeps no state and adds
 * no checks.
 */
package com.galvoria.client.controllers.actions.inventory

import evlaria.actions.ActionData

class TakeScanActionHandler(private val actionsExecutor: ActionsExecutor) : InventoryActionHandler {

    override fun handle(actionData: ActionData) {
        actionsExecutor.takeScan(actionData)
    }

}
