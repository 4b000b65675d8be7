/*
 * Shows a notice when a manual task start meets an unfinished higher priority task, and reports
 * the user's choice back through a ResultReceiver. newInstance packs the two task ids, the
 * enforcement rule and the receiver into the fragment arguments. onCreate reads them back into
 * fields and reports the rejected start to ActionMonitor. getUserInteractionItems then builds the
 * choice list from the rule. Each choice sends a Bundle with a task id and an action string, plus
 * a result code, and then dismisses the dialog.
 */
package com.galvoria.client.ui.dialogs

import android.app.Activity
import android.os.Bundle
import android.os.ResultReceiver
import android.view.View
import androidx.annotation.StringRes
import com.galvoria.client.R
import com.galvoria.client.logging.ActionMonitor
import evlaria.models.TaskPriorityEnforcementType

/**
 * The dialog displayed user upon manual task start with active
 * higher priority task and order details.
 */
class TaskStartByPriorityDialog : UserInteractionMultiSelectionDialog() {

    /**
     * The task id and action keys and the two action values form the result Bundle contract that
     * the receiver reads.
     */
    companion object {
        const val BUNDLE_PARAM_TASK_ID = "task_id"
        const val BUNDLE_PARAM_ACTION = "action"
        const val ACTION_OPEN_TASK = "open_task"
        const val ACTION_START_TASK = "start_task"

        fun newInstance(
            taskToStartId: Long,
            higherPriorityTaskId: Long,
            rule: TaskPriorityEnforcementType,
            resultReceiver: ResultReceiver
        ): TaskStartByPriorityDialog {
            val fragment = TaskStartByPriorityDialog()
            val args = Bundle()
            args.putLong(BUNDLE_PARAM_TASK_ID, taskToStartId)
            args.putLong("higher_priority_task_id", higherPriorityTaskId)
            // The rule travels as its enum ordinal, and onCreate turns it back with
            // TaskPriorityEnforcementType.getById.
            args.putInt("task_start_enforcement_rule", rule.ordinal)
            args.putParcelable("task_start_result_receiver", resultReceiver)
            fragment.arguments = args
            return fragment
        }
    }

    var taskId: Long = 0
    private var higherPriorityTaskId: Long = 0
    lateinit var rule: TaskPriorityEnforcementType
    private lateinit var resultReceiver: ResultReceiver

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Arguments are required, so the dialog must be made through newInstance; without them, or
        // without the receiver, the !! throws. A missing id key reads as 0.
        val arguments = arguments!!
        taskId = arguments.getLong("task_id")
        higherPriorityTaskId = arguments.getLong("higher_priority_task_id")
        rule = TaskPriorityEnforcementType.getById(arguments.getInt("task_start_enforcement_rule"))
        resultReceiver = arguments.getParcelable("task_start_result_receiver")!!

        ActionMonitor.getInstance()
            .onError("manual_task_start_rejected", "task could not be started, user has a higher priority task" +
                    " taskId=$taskId, higher priority taskId=$higherPriorityTaskId, configurationRule=$rule")
    }

    @StringRes
    override fun getIcon(): Int = R.string.fa_icon_alert_dialog_icon

    override fun getTitle(): String = getStringOverride(R.string.notice)

    override fun getContent(): String = getStringOverride(R.string.dialog_higher_priority_order_not_complete_msg)

    /**
     * Under BLOCK the list holds two items, show task and OK; under any other rule it holds three:
     * show task, start anyway and do not start. The receiver tells outcomes apart by result code
     * and action. RESULT_OK with open_task carries the higher priority id, RESULT_OK with
     * start_task allows the start, and RESULT_CANCELED with start_task refuses it.
     */
    override fun getUserInteractionItems(): List<UserInteractionItem> {
        val items = ArrayList<UserInteractionItem>()

        // Shared optional action for all enforcement rules type.
        val showTaskAction = UserInteractionItem(getStringOverride(R.string.dialog_higher_priority_order_not_complete_btn_show), View.OnClickListener {
            val result = Bundle()
            result.putLong(BUNDLE_PARAM_TASK_ID, higherPriorityTaskId)
            result.putString(BUNDLE_PARAM_ACTION, ACTION_OPEN_TASK)
            resultReceiver.send(Activity.RESULT_OK, result)
            // dismissAllowingStateLoss still closes the dialog if the host state was already
            // saved.
            dismissAllowingStateLoss()
        }, true, R.id.item_open_blocking_order)

        if (TaskPriorityEnforcementType.BLOCK == rule) {
            // Only optional show task action to choose.
            items.add(showTaskAction)

            // The manual start action is canceled.
            val cancelManualStartTaskAction = UserInteractionItem(getStringOverride(R.string.ok), View.OnClickListener {
                val result = Bundle()
                result.putLong(BUNDLE_PARAM_TASK_ID, taskId)
                result.putString(BUNDLE_PARAM_ACTION, ACTION_START_TASK)
                // Under BLOCK the OK choice sends RESULT_CANCELED, so the user cannot start the
                // task from this dialog.
                resultReceiver.send(Activity.RESULT_CANCELED, result)
                dismissAllowingStateLoss()
            }, false, R.id.item_ok)

            items.add(cancelManualStartTaskAction)
        } else {
            // Start anyway task action - the result is accepted.
            val ignoreHigherPriorityTaskConstraintAction = UserInteractionItem(getStringOverride(R.string.dialog_higher_priority_order_not_complete_btn_ok), View.OnClickListener {
                val result = Bundle()
                result.putLong(BUNDLE_PARAM_TASK_ID, taskId)
                result.putString(BUNDLE_PARAM_ACTION, ACTION_START_TASK)
                resultReceiver.send(Activity.RESULT_OK, result)
                dismissAllowingStateLoss()
            }, false, R.id.item_start_anyway)

            // Do not start task action, the result is rejected.
            val doNotStartTaskAction = UserInteractionItem(getStringOverride(R.string.dialog_higher_priority_order_not_complete_btn_cancel), View.OnClickListener {
                val result = Bundle()
                result.putLong(BUNDLE_PARAM_TASK_ID, taskId)
                result.putString(BUNDLE_PARAM_ACTION, ACTION_START_TASK)
                resultReceiver.send(Activity.RESULT_CANCELED, result)
                dismissAllowingStateLoss()
            }, false, R.id.item_do_not_start)

            items.add(showTaskAction)
            items.add(ignoreHigherPriorityTaskConstraintAction)
            items.add(doNotStartTaskAction)
        }

        return items
    }
}
