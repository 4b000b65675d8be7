/*
 * Shows a full-screen list of incoming tasks that the driver can accept together, with a title
 * counting them and positive and negative buttons. Its data comes from a MassAcceptViewModel
 * scoped to the host activity, whose tasks LiveData drives showTasks. Canceled tasks from the
 * SDK's removal handler and the view model's showNegativeButton are handled by observer classes
 * that receive this fragment, as are both button click listeners. All observers are tied to the
 * view lifecycle, matching the binding's lifetime.
 */
package com.galvoria.client.ui.fragments

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import callbacks.MassAcceptCanceledTasksObserver
import callbacks.MassAcceptNegativeButtonObserver
import app.fragments.MassAcceptNegativeClickListener
import app.fragments.MassAcceptPositiveClickListener
import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources
import com.galvoria.client.controllers.BringgApp
import com.galvoria.client.databinding.FragmentMassAcceptBinding
import com.galvoria.client.ui.adapters.IncomingMultipleTasksListAdapter
import com.galvoria.client.ui.viewmodels.MassAcceptViewModel
import com.galvoria.client.util.ui.SpacedItemDecorator
import evlaria.models.tasks.Task

class MassAcceptFragment : Fragment() {
    /**
     * Non-null only between onCreateView and onDestroyView; the !! uses in onViewCreated and
     * showTasks rely on observers registered with viewLifecycleOwner, which LiveData stops calling
     * once the view is destroyed.
     */
    var binding: FragmentMassAcceptBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentMassAcceptBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    @SuppressLint("FragmentLiveDataObserve")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding!!.run {
            list.layoutManager = LinearLayoutManager(context)
            list.addItemDecoration(SpacedItemDecorator(requireContext().resources.getDimension(R.dimen.incoming_multiple_tasks_list_vertical_margin).toInt()))
            // Releases each recycled row of the incoming-tasks holder type through clear(); rows
            // of any other type are skipped by the safe cast.
            list.setRecyclerListener { (it as? com.galvoria.client.ui.adapters.viewholder.IncomingMultipleTasksViewHolder)?.clear() }

            val app = requireActivity().application as BringgApp
            val config = app.config

            val dynamicAcceptLocalConfig = config.dynamicAcceptConfig

            list.adapter = IncomingMultipleTasksListAdapter(dynamicAcceptLocalConfig)

            fullScreenDialogNegativeButton.setOnClickListener(MassAcceptNegativeClickListener(this@MassAcceptFragment))
            fullScreenDialogPositiveButton.setOnClickListener(MassAcceptPositiveClickListener(this@MassAcceptFragment))

            viewModel.apply {
                tasks.observe(viewLifecycleOwner, Observer { showTasks(it) })

                val appInstance = requireActivity().application as BringgApp
                appInstance.sdkInstance.taskRemovedEventHandler.canceledTasks
                    .observe(
                        viewLifecycleOwner,
                        MassAcceptCanceledTasksObserver(this@MassAcceptFragment)
                    )

                showNegativeButton.observe(viewLifecycleOwner, MassAcceptNegativeButtonObserver(this@MassAcceptFragment))

            }
        }
    }

    private fun showTasks(tasks: List<Task>) {
        binding!!.run {
            title.text = BringgResources
                .getStringFormat(R.string.incoming_tasks_title)
                .with("order_count", tasks.size)
                .format()
            (list.adapter as IncomingMultipleTasksListAdapter).submitList(tasks)
            // Button labels are re-read from the view model on every tasks emission rather than
            // once at setup.
            fullScreenDialogPositiveButton.text = viewModel.getPositiveButtonText()
            fullScreenDialogNegativeButton.text = viewModel.getNegativeButtonText()
        }
    }

    /**
     * Scoped to the activity, so other fragments of that activity share this instance and it
     * outlives view re-creation; the factory lambda runs only when the activity has no such view
     * model yet.
     */
    val viewModel by activityViewModels<MassAcceptViewModel> {
        val app = requireActivity().application as BringgApp
        MassAcceptViewModel.Factory(
            app.sdkInstance,
            app.taskActions
        )
    }

    companion object {
        const val TAG = "MassAcceptFragment"
    }
}
