/*
 * Alerts the driver that they must leave for a task's way point, offering confirm and snooze, and
 * reports those actions with the task and way point ids through NeedToLeaveCallback. Texts and
 * icon reach the UserInteractionDialog base through its getter overrides. getInstance puts the ids
 * in the arguments, which onCreate reads. The callback is kept only in a field, so it must come
 * from getInstance or setCallback. The dialog closes itself when another instance is already in
 * the fragment manager, or when its task appears among canceled tasks.
 */
package com.galvoria.client.ui.fragments

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources
import com.galvoria.client.controllers.BringgApp
import com.galvoria.client.util.SoundUtil
import evlaria.content.tasks.CanceledTask

/**
 * Dialog, that pass "has to leave" alerts to driver with possibility to
 * confirm or snooze the alerts.
 */
open class NeedToLeaveDialog : UserInteractionDialog() {

    /**
     * Callback notified about the dialog's actions
     */
    interface NeedToLeaveCallback {
        fun onConfirmClicked(taskId: Long, wayPointId: Long)
        fun onSnoozeClicked(taskId: Long, wayPointId: Long)
        fun onViewDismissed(taskId: Long, wayPointId: Long)
    }

    private var taskId: Long = 0
    private var wayPointId: Long = 0
    /**
     * Not saved in arguments, so an instance re-created by the framework has null here until
     * setCallback is called; every use goes through ?. and is then skipped.
     */
    private var callback: NeedToLeaveCallback? = null

    fun setCallback(callback: NeedToLeaveCallback?) {
        this.callback = callback
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Requires arguments to be set, as getInstance does; a missing key reads as 0.
        taskId = arguments!!.getLong(ARGUMENT_TASK_ID)
        wayPointId = arguments!!.getLong(ARGUMENT_WAY_POINT_ID)

        val fragments = requireFragmentManager().fragments

        /**
         * Dismissing this dialog if another one is already opened
         */
        fragments.filterIsInstance<NeedToLeaveDialog>().filter { it != this }.forEach {
            callback?.onViewDismissed(taskId, wayPointId)
            dismiss()
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the sound and vibration repeat whenever the dialog returns to
        // the foreground.
        SoundUtil.playSoundAlert()
        SoundUtil.vibrate()
    }

    override fun getTitle(): String = BringgResources.getString(R.string.alert_has_to_leave_by_title)

    override fun getContent(): String = BringgResources.getString(R.string.alert_has_to_leave_by_message)

    override fun getFirstActionButtonText(): String = BringgResources.getString(R.string.alert_has_to_leave_by_action)

    override fun getSecondActionButtonText(): String = BringgResources.getString(R.string.alert_has_to_leave_by_snooze)

    override fun getIcon(): Int = R.string.fa_alarm_clock

    override fun onFirstActionButtonClick() {
        callback?.onConfirmClicked(taskId, wayPointId)
    }

    override fun onSecondActionButtonClick() {
        super.onSecondActionButtonClick()
        callback?.onSnoozeClicked(taskId, wayPointId)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.user_interaction_title)
            .setTextColor(ContextCompat.getColor(requireContext(), R.color.need_to_leave_title_color))

        (requireActivity().application as BringgApp).sdkInstance.taskRemovedEventHandler.canceledTasks.observe(
            viewLifecycleOwner,
            Observer { canceledTaskMap: Map<Long, CanceledTask> ->
                if (canceledTaskMap.containsKey(taskId)) {
                    // The canceled-tasks map is keyed by task id, so only this dialog's task
                    // closes it; the state-loss variant still dismisses after the host's state has
                    // been saved.
                    dismissAllowingStateLoss()
                }
            })
    }

    companion object {
        const val ARGUMENT_TASK_ID = "task_id"
        const val ARGUMENT_WAY_POINT_ID = "way_point_id"

        @JvmStatic
        fun getInstance(taskId: Long, wayPointId: Long, callback: NeedToLeaveCallback?): NeedToLeaveDialog {
            val needToLeaveDialog = NeedToLeaveDialog()
            val arguments = Bundle()
            arguments.putLong(ARGUMENT_TASK_ID, taskId)
            arguments.putLong(ARGUMENT_WAY_POINT_ID, wayPointId)
            needToLeaveDialog.arguments = arguments
            needToLeaveDialog.setCallback(callback)
            return needToLeaveDialog
        }

        private val SIMPLE_NAME: String? = NeedToLeaveDialog::class.simpleName

        val TAG: String?
            get() = SIMPLE_NAME
    }
}
