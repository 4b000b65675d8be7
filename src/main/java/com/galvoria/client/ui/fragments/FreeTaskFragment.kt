/*
 * Shows a full-screen dialog for each incoming task so the user can accept it, postpone it or
 * reject it. The companion keeps one shared set of task ids that have an open dialog.
 * onFreeTasksChanged brings the open dialogs in line with the current task map: it dismisses
 * dialogs whose tasks are gone and opens new ones through show, which uses the set to skip
 * duplicates. Each dialog reads its task id from its arguments, loads the task in onViewCreated
 * and picks a button layout from the task state and the configuration flags. The accept, postpone
 * and reject handlers call freeTaskController and then dismiss, and onDestroyView frees the id in
 * the set.
 */
package com.galvoria.client.ui.fragments

import android.content.Context
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import listeners.CallOfficeClickListener
import listeners.FreeTaskAcceptClickListener
import app.fragments.FreeTaskNotNowClickListener
import app.fragments.FreeTaskNotNowOrRejectClickListener
import app.fragments.FreeTaskRejectClickListener
import app.fragments.TaskRemovedObserver
import listeners.VerifyTaskDetailsListener
import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources
import com.galvoria.client.controllers.BringgApp
import com.galvoria.client.databinding.FragmentIncomingOrderBinding
import com.galvoria.client.ui.adapters.IncomingTaskRecyclerAdapter
import com.galvoria.client.util.ext.applyThemeColorTint
import com.galvoria.client.util.ext.remove
import com.galvoria.client.util.ext.setText
import com.galvoria.client.util.ext.show
import com.galvoria.client.util.ui.SpacedItemDecorator
import evlaria.logging.BringgLog
import evlaria.logging.LogTag
import evlaria.models.tasks.Task
import evlaria.util.ext.nonEmpty

class FreeTaskFragment : DialogFragment() {
    companion object {
        const val TAG: String = "NewIncomingTaskFragment"
        const val PARAM_TASK_ID: String = "task_id"
        /**
         * Ids are added only by show and removed only in onDestroyView, so an id stays blocked for
         * the whole life of its dialog's view, across all fragment managers.
         */
        val shownTaskIds = HashSet<Long>()

        fun onFreeTasksChanged(fragmentManager: FragmentManager, taskMap: Map<Long, Task>) {
            // An empty map dismisses every FreeTaskFragment attached to this manager, whatever its
            // tag.
            if (taskMap.isEmpty()) {
                fragmentManager.fragments.forEach {
                    if (it is FreeTaskFragment) it.dismissAllowingStateLoss()
                }
            } else {
                // Iterates over a copy, so iteration stays valid if a dismissal removes ids from
                // shownTaskIds while the loop runs.
                HashSet(shownTaskIds).forEach {
                    if (it !in taskMap) {
                        (fragmentManager.findFragmentByTag("${TAG}_$it") as DialogFragment?)?.dismissAllowingStateLoss()
                    }
                }
                // Tasks are opened in reverse map order, so the map's first task is added last.
                // Tasks with a clusterArea never get a dialog here.
                taskMap.values.reversed().forEach {
                    if (it.clusterArea == null) {
                        show(fragmentManager, it.id)
                    }
                }
            }
        }

        fun show(fragmentManager: FragmentManager, taskId: Long) {
            // add returns false for an id already present. For example, a second call with id 42
            // returns before any fragment is created.
            if (!shownTaskIds.add(taskId)) return

            FreeTaskFragment().apply {
                // The tag, for example "NewIncomingTaskFragment_42", is the one onFreeTasksChanged
                // looks up to dismiss this dialog.
                arguments = bundleOf(PARAM_TASK_ID to taskId)
            }.also { it.show(fragmentManager, "${TAG}_$taskId") }
        }
    }

    /**
     * Returns 0L when there are no arguments, and getLong also yields 0 when the key is missing.
     * onViewCreated treats any value of 0 or less as invalid.
     */
    fun taskId(): Long = arguments?.getLong(PARAM_TASK_ID) ?: 0L

    private var _binding: FragmentIncomingOrderBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView. Reading it outside that window throws.
     */
    private val binding get() = _binding!!
    /**
     * Set in onViewCreated and used later by the broadcast back-key handler.
     */
    var currentTaskId: Long = 0

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        _binding = FragmentIncomingOrderBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
        // Freeing the id lets a later show or onFreeTasksChanged open a dialog for the same task
        // again.
        shownTaskIds.remove(taskId())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        currentTaskId = taskId()

        // A dialog created without a usable id closes itself at once.
        if (arguments == null || currentTaskId <= 0L) {
            dismissAllowingStateLoss()
            return
        }

        val controller = requireActivity().application as BringgApp
        val task = controller.taskProvider.getTaskById(currentTaskId)

        val config = controller.sdkInstance.configuration

        BringgLog.info(LogTag.TASK_ACCEPT, "showing incoming task fragment for task=$task")

        // The dialog also closes if the task is no longer in the provider or the configuration
        // does not allow it.
        if (task == null || !config.isAllowed(task)) {
            BringgLog.error(
                    LogTag.TASK_ACCEPT,
                    "task fragment dismissed after invoked with invalid task=$task"
            )
            dismissAllowingStateLoss()
            return
        }

        val app = requireActivity().application as BringgApp
        // Tied to viewLifecycleOwner, so the observer stops when the view is destroyed. It
        // receives this fragment so it can act on it.
        app.sdkInstance.taskRemovedEventHandler.canceledTasks.observe(
                viewLifecycleOwner,
                TaskRemovedObserver<Any>(this)
        )

        binding.apply {
            configureCallOfficeButton(controller, incomingOrderCallOffice)

            // set task info text
            incomingOrderTitle.setText(
                BringgResources.getString(R.string.incoming_text_title_no_params), currentTaskId
            )
            incomingOrderSubtitle.setText(
                BringgResources.getString(R.string.single_task_accept_screen_subtitle), currentTaskId
            )

            // set main action button (either "accept" or "got it")
            val mainActionTextId = if (task.isAccepted) R.string.got_it_text else R.string.accept
            val mainActionButtonText = BringgResources.getString(mainActionTextId)

            // A free task can always be rejected, while other tasks need config.allowReject.
            // Not-now needs both an assigned task and config.allowActionNotNow.
            val allowReject = task.isFree || config.allowReject
            val allowNotNow = task.isAssigned && config.allowActionNotNow

            // There are three layouts. With both flags true, the main button accepts, the left
            // button is not-now and the right button is reject. With both false, only the main
            // button stays. With exactly one true, the main button is removed, the left button
            // carries the allowed action and the right button takes over accepting. For example,
            // an unassigned free task gives allowReject=true and allowNotNow=false, so the left
            // button reads reject.
            if (allowNotNow && allowReject) {
                bindMainAction(task, mainActionButtonText)

                // set left button (not-now)
                val notNowButtonTextId = R.string.not_now
                val notNowButtonText = BringgResources.getString(notNowButtonTextId)
                incomingOrderBtnLeftAction.setText(notNowButtonText, task.id)
                incomingOrderBtnLeftAction.setOnClickListener(
                    FreeTaskNotNowClickListener(
                        this@FreeTaskFragment,
                        allowNotNow,
                        allowReject,
                        task,
                        mainActionButtonText,
                        task.id
                    )
                )

                // set right button (reject)
                val rejectTextId = R.string.dialog_reject
                val rejectText = BringgResources.getString(rejectTextId)
                incomingOrderBtnRightAction.setText(rejectText, task.id)
                incomingOrderBtnRightAction.setOnClickListener(
                    FreeTaskRejectClickListener(
                        this@FreeTaskFragment,
                        allowNotNow,
                        allowReject,
                        task,
                        mainActionButtonText,
                        task.id
                    )
                )
            } else if (!allowNotNow && !allowReject) {
                bindMainAction(task, mainActionButtonText)

                // remove left and right buttons
                incomingOrderBtnLeftAction.remove()
                incomingOrderBtnRightAction.remove()
            } else {
                // hide main action button
                incomingOrderBtnMainAction.remove()

                // set left button (reject or not-now, depends on config flags)
                val notNow =
                    BringgResources.getString(if (allowNotNow) R.string.not_now else R.string.dialog_reject)
                incomingOrderBtnLeftAction.setText(notNow, task.id)
                incomingOrderBtnLeftAction.setOnClickListener(
                    FreeTaskNotNowOrRejectClickListener(
                        this@FreeTaskFragment,
                        allowNotNow,
                        allowReject,
                        task,
                        mainActionButtonText,
                        task.id
                    )
                )

                // set right button to carry the main action text
                incomingOrderBtnRightAction.also {
                    // Gets the same theme tint as the main button, because here it takes that
                    // button's role.
                    it.applyThemeColorTint()
                    it.setText(mainActionButtonText, task.id)
                    it.setOnClickListener(
                        FreeTaskAcceptClickListener(
                            this@FreeTaskFragment,
                            allowNotNow,
                            allowReject,
                            task,
                            mainActionButtonText,
                            task.id
                        )
                    )
                }
            }

            incomingOrderRecycler.apply {
                // The waypoint list below is laid out vertically, with a vertical gap set by the
                // dimension resource and no horizontal gap.
                layoutManager = LinearLayoutManager(view.context)

                addItemDecoration(
                    SpacedItemDecorator(
                        resources.getDimensionPixelSize(R.dimen.incoming_task_waypoints_list_vertical_margin),
                        0
                    )
                )

                // The adapter renders this task using the dynamic accept settings from the
                // configuration.
                adapter = IncomingTaskRecyclerAdapter(
                    task = task,
                    config = config.dynamicAcceptConfig
                )
                // VerifyTaskDetailsListener is called by RecyclerView whenever a row view is
                // recycled.
                setRecyclerListener(VerifyTaskDetailsListener)
            }
        }

        // Only broadcast tasks report display and dismissal to taskBroadcastAnalytics.
        if (task.isBroadcast) {
            val broadcastAnalytics = app.taskBroadcastAnalytics
            broadcastAnalytics.onDisplayed(currentTaskId)

            // The root view must be focusable and focused, or the key listener below never
            // receives the back key.
            view.isFocusableInTouchMode = true
            view.requestFocus()
            view.setOnKeyListener { _, keyCode, event ->
                if (event.action == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    // Dismissal is recorded on the release of the back key, not on the press.
                    broadcastAnalytics.onDismissed(currentTaskId)
                }

                // consume the key event when "not now" is allowed or the task is free
                config.allowActionNotNow || task.isFree
            }
        }
    }

    /**
     * After accepting, the dialog closes, and its onDestroyView then frees the task id for this
     * task.
     */
    fun onAcceptClicked(context: Context, task: Task) {
        val controller: BringgApp = requireActivity().application as BringgApp
        controller.freeTaskController.acceptTask(context, task)
        dismissAllowingStateLoss()
    }

    /**
     * Postponing goes through freeTaskController, then the dialog closes the same way as on
     * accept.
     */
    fun onNotNowClicked(task: Task) {
        val controller: BringgApp = requireActivity().application as BringgApp
        controller.freeTaskController.postponeAcceptingTask(task)
        dismissAllowingStateLoss()
    }

    /**
     * Rejecting goes through freeTaskController, then the dialog closes.
     */
    fun onRejectClicked(task: Task) {
        val controller: BringgApp = requireActivity().application as BringgApp
        controller.freeTaskController.rejectTask(task)
        dismissAllowingStateLoss()
    }

    /**
     * Uses binding, so it may only be called while the view exists. show() makes the button
     * visible and the click goes straight to onAcceptClicked with the button's context.
     */
    fun bindMainAction(task: Task, mainActionButtonText: String) {
        binding.incomingOrderBtnMainAction.apply {
            show()
            applyThemeColorTint()
            setText(mainActionButtonText, task.id)

            setOnClickListener {
                onAcceptClicked(it.context, task)
            }
        }
    }

    private fun configureCallOfficeButton(controller: BringgApp, callOfficeTextView: TextView) {
        // Yields an empty string when either merchant or phone is null, which hides the button
        // below.
        val phone = controller.config.merchant?.phone.orEmpty()

        with(callOfficeTextView) {
            if (phone.nonEmpty()) {
                visibility = View.VISIBLE
                setOnClickListener(
                    CallOfficeClickListener(
                        phone
                    )
                )
            } else {
                visibility = View.GONE
            }
        }
    }

    //Set the theme of the Fragment
    override fun getTheme(): Int {
        // Makes the dialog use the full-screen style.
        return R.style.FullScreenDialog
    }
}
