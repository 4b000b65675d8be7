/*
 * A stateless singleton handler that refuses every action by throwing
 * UnsupportedOperationException, naming the action item's taskAction in the message.
 */
package com.galvoria.client.controllers.actions.inventory

import evlaria.actions.ActionData
import evlaria.util.annotations.Mockable

@Mockable
object UnsupportedActionHandler : InventoryActionHandler {
    override fun handle(actionData: ActionData) {
        throw UnsupportedOperationException("unsupported inventory action [${actionData.actionItem.taskAction}]")
    }
}
