/*
 * Maps each TaskAction to the handler that performs it. The map is built once, at construction,
 * and every handler shares one executor. The question handler also gets the given
 * inventoryActionsHandler, so an answer can dispatch a follow-up action. FORM and
 * EDIT_INVENTORY_DETAILS each get their own FormActionHandler instance.
 */
package com.galvoria.client.controllers.actions.inventory

import androidx.collection.SparseArrayCompat
import evlaria.controllers.InventoryItemActionsProvider
import evlaria.models.configuration.TaskAction
import evlaria.util.annotations.Mockable

@Mockable
open class InventoryActionHandlerProvider(actionsExecutor: ActionsExecutor, inventoryActionsHandler: InventoryActionHandler) {

    /**
     * Keyed by enum ordinal, with initial capacity equal to the number of TaskAction values.
     */
    private var actionHandlers = SparseArrayCompat<InventoryActionHandler>(TaskAction.values().size)

    init {
        actionHandlers.put(TaskAction.FORM.ordinal, FormActionHandler(actionsExecutor))
        actionHandlers.put(TaskAction.ASK_QUESTION.ordinal, QuestionActionHandler(actionsExecutor, inventoryActionsHandler))
        actionHandlers.put(TaskAction.TAKE_PICTURE.ordinal, TakePictureActionHandler(actionsExecutor))
        actionHandlers.put(TaskAction.TAKE_NOTE.ordinal, TakeNoteActionHandler(actionsExecutor))
        actionHandlers.put(TaskAction.TAKE_SIGNATURE.ordinal, TakeSignatureActionHandler(actionsExecutor))
        actionHandlers.put(TaskAction.REJECT_INVENTORY.ordinal, RejectInventoryActionHandler(actionsExecutor))
        actionHandlers.put(TaskAction.TAKE_SCAN.ordinal, TakeScanActionHandler(actionsExecutor))
        actionHandlers.put(TaskAction.EDIT_INVENTORY_DETAILS.ordinal, FormActionHandler(actionsExecutor))
    }

    /**
     * Actions that isSupported rejects get UnsupportedActionHandler. A supported action with no
     * entry in this map makes the !! throw NullPointerException.
     */
    open fun get(taskAction: TaskAction): InventoryActionHandler {
        if (!InventoryItemActionsProvider.isSupported(taskAction)) {
            return UnsupportedActionHandler
        }
        return actionHandlers.get(taskAction.ordinal)!!
    }
}
