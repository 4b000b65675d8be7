/*
 * Carries out inventory and task actions for the handlers by opening forms, dialogs and activities
 * that return results through the ActivityListener. Most methods that show UI first check that the
 * activity is not finishing and is in the foreground; if it is not, they log through ActionMonitor
 * and return. takeScan and rejectInventory skip that check. takeNote, takePicture and
 * takeSignature also register a callback in pendingActions. When that callback's onActionDone
 * runs, it marks the question done in noteActions and then reports to Callback.onActionComplete.
 * Each activity is launched with its own request code so its result can be told apart.
 */
package com.galvoria.client.controllers.actions.inventory

import android.content.Intent
import android.os.Bundle
import com.galvoria.client.logging.ActionMonitor
import com.galvoria.client.models.InventoryRejectionRequest
import com.galvoria.client.ui.actions.OnActionDoneCallback
import com.galvoria.client.ui.actions.PhotoActionSelectionDialog
import com.galvoria.client.ui.actions.TakeSignatureActivity
import com.galvoria.client.ui.activities.ActivityListener
import com.galvoria.client.ui.activities.ScanActionActivity
import com.galvoria.client.ui.form.FormArguments
import com.galvoria.client.ui.form.FormFragment
import com.galvoria.client.ui.fragments.QuestionDialog
import com.galvoria.client.ui.interfaces.PendingActionCompositeCallback
import com.galvoria.client.ui.inventory.returns.ReturnItemsActivity
import com.galvoria.client.util.WayPointActionHandler
import evlaria.actions.ActionData
import evlaria.content.ResultCallback
import evlaria.controllers.InventoryItemActionsProvider
import evlaria.models.Inventory
import evlaria.models.configuration.InventoryActionItem
import evlaria.tasks.NoteActions
import evlaria.util.event.EventObserver

class ActionsExecutorImpl(private val activityListener: ActivityListener,
                          private val inventoryItemActionsProvider: InventoryItemActionsProvider,
                          private val noteActions: NoteActions,
                          val callback: Callback) : ActionsExecutor {

    companion object {
        const val TAG = "ActionsExecutorImpl"
        /**
         * Request code for ReturnItemsActivity, started by rejectInventory. Unlike the scan and
         * signature codes, it is public.
         */
        const val PENDING_REJECT_INVENTORY_ACTION = 1492;
        private const val REQUEST_CODE_TAKE_SCAN = 49374
        private const val REQUEST_CODE_TAKE_SIGNATURE = 103
    }

    /**
     * Holds the OnActionDoneCallback objects registered by takeNote, takePicture and
     * takeSignature, each bound to the ActionData it completes.
     */
    private val pendingActions = PendingActionCompositeCallback()


    /**
     * Pure delegation: the provider delivers the item's actions to the given callback.
     */
    override fun getAllInventoryActions(inventoryItem: Inventory, callback: ResultCallback<Collection<InventoryActionItem>>) =
            inventoryItemActionsProvider.getAllInventoryActions(inventoryItem, callback)

    /**
     * Records the completion in noteActions before notifying the owner, so the owner is only told
     * once the note state holds it.
     */
    override fun markQuestionAsDone(actionData: ActionData) {
        noteActions.markDoneQuestion(actionData)
        callback.onActionComplete(actionData)
    }

    /**
     * Skipped with an error log when the activity is finishing or in the background, because
     * committing a fragment transaction after the state is saved would throw.
     */
    override fun openForm(actionData: ActionData) {
        if (activityListener.isFinishing() || !activityListener.isInForeground()) {
            ActionMonitor.getInstance().onError(TAG,"failed to openForm, isFinishing=${activityListener.isFinishing()}, isInForeground=${activityListener.isInForeground()}")
            return
        }
        // Inventory items get an INVENTORY form with the logo URL and the parent task, both looked
        // up by the item's taskId. Any other item gets a plain TASK form.
        val builder = if (actionData.actionItem is InventoryActionItem) {
            val inventoryItem = actionData.actionItem.inventoryItem
            val parentTaskId = inventoryItem.taskId
            val logoUrl = activityListener.contentManager.getLogoUrl(parentTaskId)
            FormArguments.Builder(FormArguments.FormType.INVENTORY, actionData,
                    logoUrl, activityListener.contentManager.getTaskById(parentTaskId))
        } else {
            FormArguments.Builder(FormArguments.FormType.TASK, actionData)
        }

        val containerViewId = callback.getMainContentViewResourceId()
        val arguments = builder
                .build()
        val fragment = FormFragment.newInstance(arguments)
        val fragmentManager = activityListener.supportFragmentManager
        // The form is added over the main content view, not swapped in for it, and pushed on the
        // back stack as "FormFragment", so Back pops the form and the view beneath reappears.
        fragmentManager
                .beginTransaction()
                .addToBackStack("FormFragment")
                .add(containerViewId, fragment, "FormFragment")
                .commit()
    }

    /**
     * The cast assumes an InventoryActionItem; any other item type throws ClassCastException. The
     * request carries task, waypoint, item id and original quantity, and no foreground check is
     * made first.
     */
    override fun rejectInventory(actionData: ActionData) {
        val actionItem = actionData.actionItem as InventoryActionItem
        val inventoryItem = actionItem.inventoryItem
        val extra = InventoryRejectionRequest(inventoryItem.taskId, inventoryItem.wayPointId,
                inventoryItem.id,
                inventoryItem.originalQuantity)
        activityListener.startActivityForResult(Intent(activityListener.activity, ReturnItemsActivity::class.java)
                .putExtra("InventoryRejectionRequest", extra), PENDING_REJECT_INVENTORY_ACTION)
    }

    override fun showQuestionDialog(dialog: QuestionDialog) {
        if (activityListener.isFinishing() || !activityListener.isInForeground()) {
            ActionMonitor.getInstance().onError(TAG,"failed to takeSignature, isFinishing=${activityListener.isFinishing()}, isInForeground=${activityListener.isInForeground()}")
            return
        }
        dialog.show(activityListener.supportFragmentManager, "QuestionDialog")
    }

    override fun takeNote(actionData: ActionData) {
        if (activityListener.isFinishing() || !activityListener.isInForeground()) {
            ActionMonitor.getInstance().onError(TAG,"failed to takeNote, isFinishing=${activityListener.isFinishing()}, isInForeground=${activityListener.isInForeground()}")
            return
        }
        // The note flow is started first and the completion callback registered after it. Either
        // way, the callback only marks the question done once its onActionDone fires.
        WayPointActionHandler.takeNote(activityListener.activity, actionData, false)
        pendingActions.add(object : OnActionDoneCallback(actionData) {
            override fun onActionDone() {
                markQuestionAsDone(actionData)
            }
        })
    }

    override fun takePicture(actionData: ActionData) {
        if (activityListener.isFinishing() || !activityListener.isInForeground()) {
            ActionMonitor.getInstance().onError(TAG,"failed to takePicture, isFinishing=${activityListener.isFinishing()}, isInForeground=${activityListener.isInForeground()}")
            return
        }
        // The callback is registered before the dialog opens, so it exists whichever source the
        // user picks.
        pendingActions.add(object : OnActionDoneCallback(actionData) {
            override fun onActionDone() {
                markQuestionAsDone(actionData)
            }
        })
        val activity = activityListener.activity
        val dialog = PhotoActionSelectionDialog()
        dialog.getAction().observe(activity, EventObserver {
            // CAMERA or GALLERY starts the matching activity for result; any other dialog action
            // starts nothing.
            when (it) {
                PhotoActionSelectionDialog.DialogAction.CAMERA -> WayPointActionHandler.startCameraActivityForResult(activity, actionData)
                PhotoActionSelectionDialog.DialogAction.GALLERY -> WayPointActionHandler.startGalleryActivityForResult(activity, actionData)
                else -> {
                }
            }
        })
        dialog.show(activity.supportFragmentManager, "take_photo_action_selection_dialog")
    }

    /**
     * Passes the action data and its prior question results to the scan screen. No pending
     * callback is registered here, unlike note, picture and signature.
     */
    override fun takeScan(actionData: ActionData) {
        val intent = Intent(activityListener.activity, ScanActionActivity::class.java)
                .putExtra("action data", actionData)
                .putParcelableArrayListExtra("question_results", actionData.questionsResults)
        activityListener.startActivityForResult(intent, REQUEST_CODE_TAKE_SCAN)
    }

    override fun takeSignature(actionData: ActionData) {
        if (activityListener.isFinishing() || !activityListener.isInForeground()) {
            ActionMonitor.getInstance().onError(TAG,"failed to takeSignature, isFinishing=${activityListener.isFinishing()}, isInForeground=${activityListener.isInForeground()}")
            return
        }
        val bundle = Bundle()
        bundle.putParcelable("action data", actionData)
        // The signature screen is started before its completion callback is registered; the result
        // comes back under REQUEST_CODE_TAKE_SIGNATURE.
        activityListener.startActivityForResult(Intent(activityListener.activity, TakeSignatureActivity::class.java)
                .putExtras(bundle), REQUEST_CODE_TAKE_SIGNATURE)
        pendingActions.add(object : OnActionDoneCallback(actionData) {
            override fun onActionDone() {
                markQuestionAsDone(actionData);
            }
        });
    }

    /**
     * Implemented by the owner: it supplies the container view id for forms and receives every
     * completed action.
     */
    interface Callback {
        fun getMainContentViewResourceId(): Int
        fun onActionComplete(actionData: ActionData)
    }
}
