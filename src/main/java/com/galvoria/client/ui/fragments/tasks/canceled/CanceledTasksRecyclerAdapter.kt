/*
 * Shows canceled tasks in a RecyclerView, reusing the shared TaskViewHolder for each task row and
 * adding a cancellation-reason line under it. The task id does double duty: ListAdapter diffs each
 * submitted list by it through CanceledTaskDiffCallback, and it is also the stable item id, so row
 * identity stays the same across updates.
 */
package com.galvoria.client.ui.fragments.tasks.canceled

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources
import com.galvoria.client.databinding.ListItemCanceledTaskBinding
import com.galvoria.client.ui.adapters.tasklist.TaskListCallback
import com.galvoria.client.ui.adapters.viewholder.TaskViewHolder
import com.galvoria.client.util.ext.getFormattedText
import evlaria.content.tasks.CanceledTask
import evlaria.providers.ConfigProvider

class CanceledTasksRecyclerAdapter(
    private val configurationProvider: ConfigProvider,
    private val callback: TaskListCallback
) : ListAdapter<CanceledTask, TaskViewHolder>(CanceledTaskDiffCallback()) {

    init {
        // Stable ids let RecyclerView keep rows matched to tasks across list changes; they come
        // from getItemId below.
        setHasStableIds(true)
    }

    /**
     * The id must agree with areItemsTheSame, which also compares task.id, or diffing and
     * stable-id tracking would disagree about which row is which.
     */
    override fun getItemId(position: Int): Long = getItem(position).task.id

    override fun onBindViewHolder(holder: TaskViewHolder, position: Int) {
        val item = getItem(position)
        // Grab mode and reordering are off and no location is passed, so rows render as read-only
        // task cards.
        holder.bind(
            /* task = */ item.task as evlaria.models.tasks.Task,
            /* isGrabMode = */ false,
            /* isAllowTaskReorder = */ false,
            /* lastLocation = */ null
        )
        // The safe call skips the reason line when the inflated layout has no such view. The line
        // is hidden when there is no reason, so rows without one leave no blank gap.
        holder.itemView.findViewById<TextView>(R.id.cancel_list_item_cancel_reason)?.let { textView ->
            textView.visibility = if (item.cancellationReason == null) View.GONE else View.VISIBLE
            item.cancellationReason?.let { textView.text = it.getFormattedText(R.string.canceled_task_reason) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TaskViewHolder =
        ListItemCanceledTaskBinding.inflate(
            /* inflater = */ LayoutInflater.from(parent.context),
            /* parent = */ parent,
            /* attachToParent = */ false
        ).let {
            TaskViewHolder(
                /* itemView = */ it.root,
                /* grabText = */ BringgResources.getString(R.string.button_grab),
                /* collectText = */ BringgResources.getString(R.string.inventory_collect_label),
                /* deliverText = */ BringgResources.getString(R.string.inventory_deliver_label),
                /* unassignedText = */ BringgResources.getString(R.string.unaccepted_task),
                /* dynamicLayoutConfig = */ configurationProvider.configuration.dynamicTaskLayoutConfig,
                /* taskListCallback = */ callback
            )
        }

    /**
     * Rows count as the same item when their task ids match. Their contents count as unchanged
     * only when the whole CanceledTask is equal, so a changed reason also refreshes the row.
     */
    class CanceledTaskDiffCallback : DiffUtil.ItemCallback<CanceledTask>() {
        override fun areItemsTheSame(oldItem: CanceledTask, newItem: CanceledTask): Boolean =
            oldItem.task.id == newItem.task.id

        override fun areContentsTheSame(oldItem: CanceledTask, newItem: CanceledTask): Boolean =
            oldItem == newItem
    }
}
