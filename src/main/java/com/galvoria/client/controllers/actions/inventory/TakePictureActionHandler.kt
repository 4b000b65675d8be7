/*
 * Hands the action data unchanged to actionsExecutor.takePicture; unlike its sibling handlers,
 * this class is open, so a subclass may override handle.
 */
package com.galvoria.client.controllers.actions.inventory

import evlaria.actions.ActionData
import evlaria.util.annotations.Mockable

@Mockable
open class TakePictureActionHandler(private val actionsExecutor: ActionsExecutor) : InventoryActionHandler {

    override fun handle(actionData: ActionData) {
        actionsExecutor.takePicture(actionData)
    }

}
