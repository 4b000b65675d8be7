/*
 * Shows a reminder dialog for the single task whose id and title are carried in its arguments,
 * offering one selectable item per DialogAction constant. Tapping an item posts that action,
 * wrapped in an Event, to the LiveData exposed as action, then dismisses the dialog. When its view
 * is created, the dialog first watches canceled tasks so it can close itself if its task is
 * removed. It then looks the task up and closes if it is absent. Otherwise it adds a task row to
 * main_layout and reports a displayed analytics event. Create it through getInstance so the
 * arguments are filled.
 */
package com.galvoria.client.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.core.os.bundleOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources
import com.galvoria.client.controllers.BringgApp
import com.galvoria.client.databinding.ListItemTaskBinding
import com.galvoria.client.ui.adapters.viewholder.EmptyTaskViewHolderCallback
import com.galvoria.client.ui.adapters.viewholder.TaskViewHolder
import com.galvoria.client.ui.dialogs.UserInteractionItem
import com.galvoria.client.ui.dialogs.UserInteractionMultiSelectionDialog
import evlaria.analytics.TaskEvent.Companion.Actions
import evlaria.analytics.TaskEvent.Companion.Triggers
import evlaria.analytics.events.StartTaskSuggestionEvent
import evlaria.util.event.Event
import evlaria.util.ext.nonNull

open class StartTaskReminderDialog : UserInteractionMultiSelectionDialog() {

    /**
     * A read-only view of actionEvents, so the fragment can publish actions but callers can only
     * observe them.
     */
    val action: LiveData<Event<DialogAction>>
        get() = actionEvents

    private class ActionClickListener(
        private val action: DialogAction,
        private val dialog: StartTaskReminderDialog
    ) : View.OnClickListener {
        override fun onClick(view: View?) {
            // postValue can be called from any thread and delivers on the main thread. The value
            // is queued before the dialog goes away, so observers still receive it after
            // dismissal.
            dialog.actionEvents.postValue(Event(action))
            // dismissAllowingStateLoss avoids the exception that dismiss raises when a click
            // arrives after the host has saved its state.
            dialog.dismissAllowingStateLoss()
        }
    }

    companion object {

        const val TAG = "StartTaskReminderDialog"
        const val ARGUMENT_TASK_ID = "task_id"
        const val ARGUMENT_TITLE = "title"

        @JvmStatic
        fun getInstance(taskId: Long, title: String): StartTaskReminderDialog {
            return StartTaskReminderDialog().apply {
                // The arguments Bundle is restored with the fragment, so a dialog recreated by the
                // system still knows its task id and title.
                arguments = bundleOf(
                    ARGUMENT_TASK_ID to taskId,
                    ARGUMENT_TITLE to title
                )
            }
        }
    }

    private val actionEvents = MutableLiveData<Event<DialogAction>>()

    override fun getIcon(): Int {
        return R.string.fa_alarm_clock
    }

    override fun getTitle(): String {
        return arguments?.getString(ARGUMENT_TITLE).nonNull(BringgResources.getString(R.string.alert_forgot_start))
    }

    /**
     * The content line appears only while some task has already been started; otherwise this
     * returns null.
     */
    override fun getContent(): String? {
        return if ((requireActivity().application as BringgApp).contentManager.hasStartedTasks()) {
            BringgResources.getString(R.string.alert_another_started_order)
        } else {
            null
        }
    }

    override fun getUserInteractionItems(): List<UserInteractionItem> {
        // Builds one item per enum constant in declaration order: START_TASK, VIEW_TASK, CANCELED.
        // The third argument is true only for START_TASK.
        return DialogAction.values().map {
            UserInteractionItem(
                BringgResources.getString(it.stringRes),
                StartTaskReminderDialog.ActionClickListener(it, this),
                DialogAction.START_TASK == it
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (requireActivity().application as BringgApp).sdkInstance.taskRemovedEventHandler.canceledTasks.observe(
            viewLifecycleOwner,
            Observer<Map<Long, *>> {
                // A missing argument falls back to id 0L, so the dialog closes only if id 0 shows
                // up among canceled tasks.
                if (it.containsKey(arguments?.getLong(ARGUMENT_TASK_ID) ?: 0L)) {
                    dismissAllowingStateLoss()
                }
            }
        )

        // The task is looked up after the observer is registered. Even if the dialog dismisses
        // itself just below, the observer stays tied to viewLifecycleOwner.
        val task =
            (requireActivity().application as BringgApp).contentManager.getTaskById(arguments?.getLong(ARGUMENT_TASK_ID)
                ?: 0L)
        if (task == null) {
            dismissAllowingStateLoss()
            return
        }

        view.findViewById<ViewGroup>(R.id.main_layout).apply {
            visibility = View.VISIBLE
            // The row is inflated with attachToRoot false and then added once through addView
            // below.
            val taskViewHolderRoot =
                ListItemTaskBinding.inflate(LayoutInflater.from(context), this, false).root
            TaskViewHolder(
                taskViewHolderRoot,
                BringgResources.getString(R.string.button_grab),
                BringgResources.getString(R.string.inventory_collect_label),
                BringgResources.getString(R.string.inventory_deliver_label),
                BringgResources.getString(R.string.unaccepted_task),
                (requireActivity().application as BringgApp).sdkInstance.configuration.dynamicTaskLayoutConfig,
                EmptyTaskViewHolderCallback((requireActivity().application as BringgApp).sdkInstance)
            ).apply {
                bind(task, false, false, null)
                setBackgroundForShiftState(false)
                addView(itemView)
            }
        }

        (requireActivity().application as BringgApp).analytics.report(
            StartTaskSuggestionEvent(
                task.id,
                task.currentWayPointId,
                Actions.DISPLAYED,
                System.currentTimeMillis(),
                0,
                Triggers.AUTOMATIC
            )
        )
    }

    /**
     * The constant order fixes the order of the items in the dialog. stringRes is each item's
     * label.
     */
    enum class DialogAction(@StringRes val stringRes: Int) {

        START_TASK(R.string.start_button),

        VIEW_TASK(R.string.view_order),

        CANCELED(R.string.dismiss)
    }
}
