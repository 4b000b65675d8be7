/*
 * Lists inventory actions as selectable rows and sends the chosen one back through a
 * ResultReceiver. newInstance packs the task, waypoint and inventory ids, the actions and the
 * receiver into the argument Bundle; onCreate unpacks the actions and receiver,
 * getUserInteractionItems turns each action into a row with an ActionClickListener, and a click
 * sends the arguments plus the picked action with RESULT_OK, then dismisses. Receivers read the
 * choice with getAction.
 */
package com.galvoria.client.ui.dialogs

import android.app.Activity
import android.os.Bundle
import android.os.ResultReceiver
import android.view.View

import com.galvoria.client.R
import com.galvoria.client.ui.actions.TaskActionsResourceMapper

import evlaria.models.InventoryItem
import evlaria.models.configuration.InventoryActionItem

class InventoryActionsDialog : UserInteractionMultiSelectionDialog() {

    companion object {
        const val TAG = "InventoryActionsDialog"
        const val BUNDLE_PARAM_TASK_ID = "task_id"
        const val BUNDLE_PARAM_WAY_POINT_ID = "way_point_id"
        const val BUNDLE_PARAM_INVENTORY_ID = "inventory_id"
        const val RESULT_DATA_ACTION = "selected_action"

        @JvmStatic
        fun getAction(bundle: Bundle): InventoryActionItem? = bundle.getParcelable(RESULT_DATA_ACTION)

        @JvmStatic
        fun newInstance(
            taskId: Long,
            wayPointId: Long,
            inventoryId: Long,
            actions: Collection<InventoryActionItem>,
            resultReceiver: ResultReceiver
        ): InventoryActionsDialog = InventoryActionsDialog().apply {
            val args = Bundle()
            args.putLong(BUNDLE_PARAM_TASK_ID, taskId)
            args.putLong(BUNDLE_PARAM_WAY_POINT_ID, wayPointId)
            args.putLong(BUNDLE_PARAM_INVENTORY_ID, inventoryId)
            // Bundle stores parcelable lists only as ArrayList; this key must match the one
            // onCreate reads.
            args.putParcelableArrayList("rejection_actions", ArrayList(actions))
            args.putParcelable("result_receiver", resultReceiver)
            arguments = args
        }
    }

    override fun getIcon(): Int = 0

    override fun getTitle(): String = getStringOverride(R.string.error_mandatory_actions_not_taken_dialog)

    override fun getContent(): String = ""

    /**
     * Builds a fresh list on each call, one row per action in stored order; onCreate must have run
     * first, since actions is lateinit.
     */
    override fun getUserInteractionItems(): List<UserInteractionItem> {
            val actionsItem = ArrayList<UserInteractionItem>()
            actions.forEach {
                actionsItem.add(
                    UserInteractionItem(
                        TaskActionsResourceMapper.mapDefaultTitle(it.title, it.taskAction),
                        ActionClickListener(it, this, actionsItem)
                    )
                )
            }
            return actionsItem
        }

    private lateinit var actions: List<InventoryActionItem>
    private lateinit var resultReceiver: ResultReceiver

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments!!.apply {
            actions = getParcelableArrayList("rejection_actions")!!
            resultReceiver = getParcelable("result_receiver")!!
        }
    }

    class ActionClickListener(private val actionItem: InventoryActionItem,
                              private val dialog: InventoryActionsDialog,
                              list: ArrayList<UserInteractionItem>): View.OnClickListener {
        override fun onClick(view: View?) {
            // Copying the arguments puts the task, waypoint and inventory ids in the result next
            // to the chosen action.
            val result = Bundle(dialog.arguments)
            result.putParcelable(RESULT_DATA_ACTION, actionItem)
            dialog.resultReceiver.send(Activity.RESULT_OK, result)
            // dismissAllowingStateLoss avoids the exception a plain dismiss throws once the host's
            // state is saved.
            dialog.dismissAllowingStateLoss()
        }
    }

    interface Listener {
        fun getInventory(taskId: Long, wayPointId: Long, inventoryId: Long): InventoryItem?
    }
}
