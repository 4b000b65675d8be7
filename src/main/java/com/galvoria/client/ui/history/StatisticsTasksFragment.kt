/*
 * Shows a paged list of past tasks, optionally for one shift, and hands loading, paging and clicks
 * to a presenter taken from the application's presenter provider. onCreate reads the shift id,
 * onCreateView inflates the binding, and onViewCreated builds the adapter, wires end-of-scroll
 * paging, attaches the presenter and starts the first fetch. The presenter then calls back through
 * the View methods to add or remove a trailing loading row, append tasks, or show empty and error
 * states. onDestroyView detaches the presenter and drops the binding.
 */
package com.galvoria.client.ui.history

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.material.snackbar.Snackbar
import com.galvoria.client.R
import com.galvoria.client.controllers.BringgApp
import com.galvoria.client.databinding.FragmentHistoryTaskListBinding
import com.galvoria.client.ui.adapters.OnScrollEndListener
import com.galvoria.client.util.ext.show

import evlaria.models.tasks.Task

import kotlin.jvm.JvmStatic

class StatisticsTasksFragment : Fragment(), StatisticsTasksContract.View {

    lateinit var presenter: StatisticsTasksContract.Presenter
    private lateinit var adapter: TaskHistoryAdapter

    private var binding: FragmentHistoryTaskListBinding? = null

    private var shiftId: Long? = null

    /**
     * Delegates to the adapter's filter, so the adapter must already exist when the presenter
     * filters.
     */
    override fun getFilter(): Filter {
        return adapter.filter
    }

    companion object {

        const val KEY_SHIFT_ID = "shift_id"
        const val TAG = "StatisticsTasksFragment"

        @JvmStatic
        fun newInstance() = StatisticsTasksFragment()

        @JvmStatic
        fun newInstance(shiftId: Long) = StatisticsTasksFragment().apply {
            arguments = Bundle().apply {
                putLong(KEY_SHIFT_ID, shiftId)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Null when the fragment was made with the no-argument newInstance, so the fetch is not
        // tied to a shift.
        shiftId = arguments?.getLong(KEY_SHIFT_ID)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentHistoryTaskListBinding.inflate(inflater, container, false)
        // Non-null here because it was assigned on the line above.
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Undoes the attach made in onViewCreated, which runs again if the view is recreated.
        presenter.detachView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Clicks go to the presenter, which forwards them to the navigator.
        adapter = TaskHistoryAdapter { presenter.onTaskClick(it) }

        val manager = LinearLayoutManager(context)

        binding!!.rvHistoryTasks.apply {
            layoutManager = manager
            adapter = this@StatisticsTasksFragment.adapter
        }

        // Fires on each scroll to the end, and the presenter ignores it while a fetch runs or
        // after an empty page.
        binding!!.rvHistoryTasks.addOnScrollListener(OnScrollEndListener(manager) { presenter.loadMore() })

        // Must come after the adapter is set, because fetchTasks below calls showLoading, which
        // uses the adapter.
        this.presenter = requireActivity().let {
            (it.application as BringgApp).presenterProvider.of(this) as StatisticsTasksContract.Presenter
        }
        presenter.apply {
            attachView(this@StatisticsTasksFragment)
            // The host activity has to implement the Navigator, or this cast throws.
            setNavigator(activity as StatisticsTasksContract.Navigator)
            fetchTasks(shiftId)
        }
    }

    override fun showConnectionError() {
        //Display message to notify user about the problem
        Snackbar.make(
            requireActivity().findViewById(android.R.id.content),
            R.string.error_message_connection_timed_out, Snackbar.LENGTH_LONG
        ).show()
    }

    override fun showEmptyView() {
        // Only reveals the empty text and leaves the list in place.
        binding?.rvHistoryEmptyView?.emptyListText?.let { it.show() }
    }

    override fun showLoading() {
        // Adds the loading row on a later pass of the RecyclerView's queue, not right away.
        binding!!.rvHistoryTasks.post {
            adapter.addLoadingItem()
        }
    }

    override fun hideLoading() {
        // Removes whatever item is last, so the loading row from showLoading must be the last
        // item.
        adapter.removeLast()
    }

    override fun showTasks(tasks: List<Task>) {
        // Appends the page to the end, which also resets the adapter's unfiltered copy.
        adapter.addItems(tasks)
    }
}
