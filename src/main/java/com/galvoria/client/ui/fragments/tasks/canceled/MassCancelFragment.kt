/*
 * A full-screen dialog that lists tasks canceled in bulk and asks the user to acknowledge them. It
 * observes the removed-tasks controller's canceled-task LiveData for the view's lifetime. Each
 * non-empty list goes to CanceledTasksRecyclerAdapter, and an empty list closes the dialog. The
 * dismiss button reports the displayed task ids back to the controller. As the adapter's
 * TaskListCallback, it turns off grab mode, reordering and multi-selection and ignores row
 * actions.
 */
package com.galvoria.client.ui.fragments.tasks.canceled

import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources
import com.galvoria.client.controllers.BringgApp
import com.galvoria.client.databinding.LayoutMassCancelBinding
import com.galvoria.client.ui.adapters.tasklist.TaskListCallback
import com.galvoria.client.util.SoundUtil
import evlaria.content.tasks.CanceledTask
import evlaria.models.TaskComparable
import evlaria.models.tasks.Task
import kotlin.jvm.JvmStatic

@Suppress("UNUSED")
class MassCancelFragment : DialogFragment(), TaskListCallback {

    companion object {
        private const val TAG = "mass_canceled_tasks_fragment"

        @JvmStatic
        fun show(fragmentManager: FragmentManager) {
            // Reuses an instance already held by the manager and shows it only if it is neither
            // added nor visible, so repeated calls never stack a second dialog.
            val fragment = fragmentManager.fragments.firstOrNull { it is MassCancelFragment } as? MassCancelFragment ?: MassCancelFragment()
            if (!fragment.isVisible && !fragment.isAdded) {
                fragment.show(fragmentManager, TAG)
            }
        }
    }

    // region Lifecycle

    private var _binding: LayoutMassCancelBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView. Reading it outside that window throws.
     */
    private val binding: LayoutMassCancelBinding
        get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = LayoutMassCancelBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding keeps the fragment from holding the destroyed view hierarchy.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The application object is passed as the ConfigProvider, so this cast relies on BringgApp
        // being one.
        val adapter = CanceledTasksRecyclerAdapter(view.context.applicationContext as BringgApp, this)

        binding.canceledTasksRecyclerView.layoutManager = LinearLayoutManager(view.context, LinearLayoutManager.VERTICAL, false)
        binding.canceledTasksRecyclerView.adapter = adapter
        (requireActivity().application as BringgApp).removedTasksController.canceledTasksToShow.observe(
            /* owner = */ viewLifecycleOwner,
            /* observer = */ object : Observer<List<CanceledTask>> {
                // Every non-empty emission updates the title count, plays the notification sound
                // and submits the new list. For example, three tasks give a title formatted with
                // order_count 3.
                override fun onChanged(canceledTasks: List<CanceledTask>) {
                    if (canceledTasks.isEmpty()) {
                        // Allowing state loss avoids an exception when the emission arrives after
                        // the activity has saved its state.
                        dismissAllowingStateLoss()
                    } else {
                        binding.tvMassCancelTitle.text = BringgResources.getStringFormat(R.string.x_cancelled_orders_title)
                            .with("order_count", canceledTasks.count())
                            .format()
                        SoundUtil.playStrongNotificationOnce()
                        adapter.submitList(canceledTasks)
                    }
                }
            }
        )

        binding.buttonOk.text = BringgResources.getString(R.string.dismiss)
        // The click does not close the dialog itself. It only reports the ids in the adapter's
        // current list, and the dialog closes through the observer above once an empty list
        // arrives.
        binding.buttonOk.setOnClickListener {
            (requireActivity().application as BringgApp).removedTasksController.onCanceledTasksViewed(
                adapter.currentList.map { it.task.id }
            )
        }
    }
    // endregion

    // region States
    override fun isMultiTaskSelectionEnabled(): Boolean = false

    override fun isAllowTaskReorder(): Boolean = false

    override fun isGrabMode(): Boolean = false

    /**
     * Returns null when the fragment is detached and has no context.
     */
    override fun getLastLocation(): Location? = (context?.applicationContext as BringgApp?)?.getLastLocation()

    override fun getTheme(): Int = R.style.FullScreenDialog

    /**
     * The callbacks from here on do nothing, because reordering is disabled and the list is
     * display-only.
     */
    override fun updateTasksPriority(tasks: List<Task>) = Unit
    // endregion

    // region TaskList Callbacks

    override fun onLateClicked(task: Task) = Unit

    override fun onItemChosen(taskComparable: TaskComparable) = Unit

    override fun onStartBreakClick(breakId: Long) = Unit

    override fun onEndBreakClick(breakId: Long) = Unit

    // endregion

}
