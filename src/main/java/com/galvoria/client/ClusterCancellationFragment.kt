/*
 * A full-screen dialog that shows the tasks from the activity-scoped CancelTaskViewModel and keeps
 * two id sets in step with them. Each task update refreshes allIds, prunes selectedIds, relabels
 * both buttons with their counts and submits the list to TaskSelectionAdapter. Row clicks come
 * back through onItemChosen, which toggles an id and updates the selected button. Both buttons and
 * an empty task list end in dismissing the dialog.
 */
package com.galvoria.client

import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import com.galvoria.client.content.res.BringgResources
import com.galvoria.client.controllers.BringgApp
import com.galvoria.client.databinding.LayoutTaskSelectionBinding
import com.galvoria.client.ui.actions.viewmodels.CancelTaskViewModel
import com.galvoria.client.ui.adapters.tasklist.TaskListCallback
import com.galvoria.client.util.ext.applyThemeColorTint
import evlaria.models.TaskComparable
import evlaria.models.tasks.Task
import cluster.filters.NotInSelectedIdsPredicate

/**
 * Lists tasks and lets the user cancel either all of them or a selected subset.
 */
class ClusterCancellationFragment : DialogFragment(), TaskListCallback {

    /**
     * Scoped to the host activity, so tasks posted to that view model from elsewhere reach this
     * dialog.
     */
    private val viewModel: CancelTaskViewModel by activityViewModels()
    /**
     * Non-null only between onCreateView and onDestroyView, and the !! uses rely on being called
     * inside that window.
     */
    private var binding: LayoutTaskSelectionBinding? = null
    private lateinit var adapter: TaskSelectionAdapter

    private val selectedIds = mutableSetOf<Long>()
    /**
     * Refilled on each update before selectedIds is pruned with a predicate built from this
     * fragment, so the predicate sees the current ids.
     */
    val allIds = mutableSetOf<Long>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = LayoutTaskSelectionBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val configProvider = view.context.applicationContext as BringgApp
        adapter = TaskSelectionAdapter(configProvider, this)
        binding!!.recyclerView.adapter = adapter
        viewModel.tasks.observe(viewLifecycleOwner, Observer { tasksToShow ->
            if (tasksToShow.isEmpty()) {
                // With nothing left to cancel the dialog closes, and the state-loss variant still
                // works after the instance state is saved.
                dismissAllowingStateLoss()
            } else {
                allIds.clear()
                allIds.addAll(tasksToShow.map { task -> task.id }.toSet())
                selectedIds.removeIf(
                    NotInSelectedIdsPredicate(
                        this
                    )
                )
                // Counts are formatted into the labels: 5 tasks with 2 picked read as 5 on the all
                // button and 2 on the selected one.
                binding!!.btnAll.text = BringgResources.getStringFormat(R.string.cancel_all)
                    .with("count", allIds.size).format()
                binding!!.btnSelected.text = BringgResources.getStringFormat(R.string.cancel_selected)
                    .with("count", selectedIds.size).format()
                adapter.submitList(tasksToShow.toList())
            }
        })

        val btnAll = binding!!.btnAll
        btnAll.applyThemeColorTint()
        btnAll.setOnClickListener {
            // Marks every listed id as selected before closing.
            selectedIds.addAll(allIds)
            dismissAllowingStateLoss()
        }
        val btnSelected = binding!!.btnSelected
        btnSelected.applyThemeColorTint()
        btnSelected.setOnClickListener { view ->
            dismissAllowingStateLoss()
        }
    }

    /**
     * Break and late actions do nothing in this dialog.
     */
    override fun onStartBreakClick(breakId: Long) {
    }

    override fun onEndBreakClick(breakId: Long) {
    }

    override fun onLateClicked(task: Task) {
    }

    override fun onItemChosen(taskComparable: TaskComparable) {
        // Toggles the id: add returns false when it is already present, so a second tap on id 7
        // removes it.
        if (!selectedIds.add(taskComparable.id)) {
            selectedIds.remove(taskComparable.id)
        }
        binding!!.btnSelected.text = BringgResources.getStringFormat(R.string.cancel_selected)
            .with("count", selectedIds.size).format()
        // An empty selection disables the selected button.
        binding!!.btnSelected.isEnabled = selectedIds.isNotEmpty()
    }

    override fun getTheme() = R.style.FullScreenDialog

    override fun isGrabMode(): Boolean {
        return false
    }

    override fun updateTasksPriority(tasks: List<Task>) {
        viewModel.updatePriority(tasks)
    }

    override fun getLastLocation(): Location? {
        // Null when the fragment is not attached to a context.
        return (context?.applicationContext as BringgApp?)?.getLastLocation()
    }

    override fun isAllowTaskReorder(): Boolean {
        return true
    }

    override fun isMultiTaskSelectionEnabled(): Boolean {
        return true
    }

    companion object {
        @JvmStatic
        fun show(fragmentManager: FragmentManager) {
            // Reuses an instance already in the manager so repeated calls don't stack dialogs, and
            // the check below skips show when it is added or visible.
            var fragment = fragmentManager.fragments.find { it is ClusterCancellationFragment }
                    as ClusterCancellationFragment?
            if (fragment == null) {
                fragment = ClusterCancellationFragment()
            }
            // Shown in its own dialog window, since show adds it without a container.
            fragment.showsDialog = true
            if (!fragment.isVisible && !fragment.isAdded) {
                fragment.show(fragmentManager, "mass_canceled_tasks_fragment")
            }
        }
    }
}
