/*
 * Common contract for handlers that each act on one ActionData.
 */
package com.galvoria.client.controllers.actions.inventory

import evlaria.actions.ActionData

interface InventoryActionHandler {

    fun handle(actionData: ActionData)
}
