/*
 * Sends inventory actions to a handler chain and reports finished actions through one LiveData
 * stream. Actions enter through dispatch. Completions come from three places: the executor
 * callback, activity results passed to WayPointActionHandler, and form submissions from
 * ActionsViewModel. All three set actionDoneData, so observers of onActionDoneLiveData see a
 * single stream whatever the source. The observers are bound to the given LifecycleOwner, and
 * LiveData.setValue must run on the main thread.
 */
package com.galvoria.client.ui.inventory.returns.summary.actions

import android.content.Context

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import com.galvoria.client.controllers.actions.inventory.ActionsExecutorImpl
import com.galvoria.client.controllers.actions.inventory.InventoryActionHandler
import com.galvoria.client.controllers.actions.inventory.InventoryActionHandlerProvider
import com.galvoria.client.controllers.actions.inventory.InventoryActionsHandler
import com.galvoria.client.ui.activities.ActivityListener
import com.galvoria.client.ui.activities.ActivityResult
import com.galvoria.client.ui.interfaces.PendingActionCallback
import com.galvoria.client.util.WayPointActionHandler

import evlaria.actions.ActionData
import evlaria.controllers.InventoryItemActionsProvider
import evlaria.logging.BringgLog
import evlaria.tasks.NoteActions

class ActionsDispatcher(
    val context: Context,
    private val activityListener: ActivityListener,
    actionsViewModel: ActionsViewModel,
    val mainContentViewResourceId: Int,
    inventoryItemActionsProvider: InventoryItemActionsProvider,
    noteActions: NoteActions,
    lifecycleOwner: LifecycleOwner
) {
    /**
     * Every completion source writes here. While observers are inactive, only the latest value is
     * kept.
     */
    private val actionDoneData = MutableLiveData<ActionData>()
    private val logTag = "ActionsDispatcher"
    private val actionHandler: InventoryActionHandler

    init {
        val inventoryActionsHandler = InventoryActionsHandler()
        val actionsExecutor = ActionsExecutorImpl(
            activityListener,
            inventoryItemActionsProvider,
            noteActions,
            object : ActionsExecutorImpl.Callback {
                override fun getMainContentViewResourceId(): Int {
                    return mainContentViewResourceId
                }

                // Actions the executor finishes are published directly, without waiting for an
                // activity result.
                override fun onActionComplete(actionData: ActionData) {
                    actionDoneData.value = actionData
                }
            }
        )
        // The provider gets both the executor and the handler itself, so the handler is created
        // first and stored in actionHandler only after initialize.
        inventoryActionsHandler.initialize(InventoryActionHandlerProvider(actionsExecutor, inventoryActionsHandler))
        actionHandler = inventoryActionsHandler
        activityListener.activityResultLiveData().observe(
            lifecycleOwner,
            Observer { result: ActivityResult ->
                val requestCode = result.requestCode
                val resultCode = result.resultCode
                val data = result.data
                // The action comes from the intent's "action data" extra. If the intent is null or
                // lacks that extra, the pending action kept by WayPointActionHandler is used.
                val actionData = data?.getParcelableExtra<ActionData>(
                    "action data"
                ) ?: WayPointActionHandler.getPendingActionData()
                if (actionData != null) {
                    WayPointActionHandler.onActionResult(
                        activityListener,
                        requestCode,
                        resultCode,
                        result.data,
                        noteActions,
                        object : PendingActionCallback {
                            // Only completion publishes anything; a cancel leaves the stream
                            // unchanged.
                            override fun onActionDone() {
                                actionDoneData.value = actionData
                            }

                            override fun onActionCanceled() {
                                // do nothing
                            }
                        }
                    )
                } else {
                    // With neither source, the result cannot be matched to an action, so it is
                    // logged and dropped.
                    BringgLog.error(logTag, "actionData = null")
                }
            }
        )
        // Submitted forms count as finished actions.
        actionsViewModel.formSubmittedLiveData.observe(
            lifecycleOwner,
            Observer { actionData: ActionData ->
                actionDoneData.value = actionData
            }
        )
    }

    /**
     * Completion arrives later on onActionDoneLiveData, not as a return value.
     */
    fun dispatch(actionData: ActionData) {
        actionHandler.handle(actionData)
    }

    /**
     * Under LiveData rules, an observer that becomes active first receives the last published
     * ActionData.
     */
    fun onActionDoneLiveData(): LiveData<ActionData> {
        return actionDoneData
    }
}
