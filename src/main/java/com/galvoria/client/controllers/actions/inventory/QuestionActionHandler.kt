/*
 * Shows a question dialog for an inventory action once its data JSON is found to hold both
 * "question" and "answers". It first fetches all actions of the inventory item and passes them to
 * the dialog. An answer either completes the question or hands a follow-up action back to
 * baseHandler, which lets questions chain.
 */
package com.galvoria.client.controllers.actions.inventory

import com.galvoria.client.logging.ActionMonitor
import com.galvoria.client.ui.fragments.TaskQuestionDialog
import evlaria.actions.ActionData
import evlaria.content.ResultCallback
import evlaria.models.QuestionActionData
import evlaria.models.configuration.InventoryActionItem
import evlaria.models.configuration.TaskActionItem
import evlaria.util.annotations.Mockable

@Mockable
open class QuestionActionHandler(private val actionsExecutor: ActionsExecutor,
                            private val baseHandler: InventoryActionHandler) : InventoryActionHandler {

    override fun handle(actionData: ActionData) {
        // Assumes an InventoryActionItem; any other item type throws ClassCastException.
        val actionItem = actionData.actionItem as InventoryActionItem
        val jsonData = actionItem.data
        // The checks run in order and only the first failure is logged. On any failure, no dialog
        // is shown and the question is not marked done.
        var checksOk = true
        if (jsonData == null) {
            checksOk = false
            ActionMonitor.getInstance().onError(TAG, "failed to display question - 'data' is null")
        } else if (!jsonData.has("question")) {
            checksOk = false
            ActionMonitor.getInstance().onError(TAG, "failed to display question - 'question' parameter is missing")
        } else if (!jsonData.has("answers")) {
            checksOk = false
            ActionMonitor.getInstance().onError(TAG, "failed to display question - 'answers' parameter is null")
        }

        if (checksOk) {
            // The dialog is built only after the item's actions arrive, since they are passed into
            // it.
            actionsExecutor.getAllInventoryActions(actionItem.inventoryItem, object : ResultCallback<Collection<InventoryActionItem>> {
                override fun onResult(result: Collection<InventoryActionItem>) {
                    val dialog = TaskQuestionDialog.newInstance(actionData.taskId, result, actionData, object : TaskQuestionDialog.Callback {
                        override fun onAnswerClicked(answeredData: ActionData, nextAction: TaskActionItem?) {
                            // With no next action, the answer ends the flow: it is marked done and
                            // the owner is notified. Otherwise a new ActionData, built from the
                            // next action and the answered data, goes back through the dispatcher
                            // and may open another question.
                            if (nextAction == null) {
                                actionsExecutor.markQuestionAsDone(answeredData)
                            } else {
                                baseHandler.handle(ActionData(nextAction, answeredData))
                            }
                        }

                        // Cancelling is only logged, so the question stays undone.
                        override fun onQuestionDialogCanceled(question: QuestionActionData?) {
                            ActionMonitor.getInstance().onAction(ActionMonitor.UserAction.ask_question,
                                    "question flow canceled by the user, question=$question")
                        }
                    })
                    // The executor drops the dialog with an error log if the activity is finishing
                    // or in the background.
                    actionsExecutor.showQuestionDialog(dialog)
                }
            })
        }
    }

    companion object {
        const val TAG = "QuestionActionHandler"
    }
}
