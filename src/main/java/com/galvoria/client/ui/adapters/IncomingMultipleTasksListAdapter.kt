/*
 * ListAdapter fed through submitList: DiffUtil compares the old and new task lists off the main
 * thread, and only the changed cards are rebound through getItem(position).
 */
package com.galvoria.client.ui.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.galvoria.client.R
import com.galvoria.client.ui.adapters.viewholder.IncomingMultipleTasksViewHolder
import evlaria.models.configuration.DynamicAcceptConfig
import evlaria.models.tasks.Task

/**
 * Incoming tasks of the mass-accept screen, one card per task with all its stops.
 */
class IncomingMultipleTasksListAdapter(private val dynamicAcceptConfig: DynamicAcceptConfig) :
    ListAdapter<Task, IncomingMultipleTasksViewHolder>(TaskDiffCallback()) {

    /**
     * Every holder gets the same dynamicAcceptConfig that was passed to the adapter.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = IncomingMultipleTasksViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.incoming_multiple_orders_layout, parent, false), dynamicAcceptConfig
    )

    override fun onBindViewHolder(holder: IncomingMultipleTasksViewHolder, position: Int) = holder.bind(getItem(position))

    /**
     * Same task by id; same content when the task is equal.
     */
    class TaskDiffCallback : DiffUtil.ItemCallback<Task>() {
        // Tasks with the same id count as one row, so an edited task is rebound in place instead
        // of being removed and added again.
        override fun areItemsTheSame(oldItem: Task, newItem: Task) = oldItem.id == newItem.id

        // Goes through Task's equals, so which edits cause a rebind depends on what that equals
        // compares.
        override fun areContentsTheSame(oldItem: Task, newItem: Task) = oldItem == newItem
    }
}
