/*
 * Handles form-type actions by passing the action data straight to the executor's openForm.
 */
package com.galvoria.client.controllers.actions.inventory

import evlaria.actions.ActionData
import evlaria.util.annotations.Mockable

@Mockable
open class FormActionHandler(private val actionsExecutor: ActionsExecutor) : InventoryActionHandler {

    override fun handle(actionData: ActionData) {
        actionsExecutor.openForm(actionData)
    }
}
