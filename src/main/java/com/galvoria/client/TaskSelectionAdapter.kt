/*
 * Binds tasks to TaskViewHolder rows in a diffing list adapter whose stable ids are task ids. The
 * adapter keeps its own selected-id set, toggles it on each row click, reports the task to the
 * callback and redraws that row.
 */
package com.galvoria.client

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import com.galvoria.client.content.res.BringgResources
import com.galvoria.client.databinding.ListItemTaskBinding
import com.galvoria.client.ui.adapters.tasklist.TaskListCallback
import com.galvoria.client.ui.adapters.viewholder.TaskViewHolder
import evlaria.models.tasks.Task
import evlaria.providers.ConfigProvider

class TaskSelectionAdapter(
    private val configurationProvider: ConfigProvider,
    private val callback: TaskListCallback
) : ListAdapter<Task, TaskViewHolder>(DiffCallback()) {

    private val selectedIds = hashSetOf<Long>()

    init {
        // Stable ids come from getItemId, so task ids must be unique within a list.
        setHasStableIds(true)
    }

    override fun getItemId(position: Int): Long {
        return getItem(position).id
    }

    override fun onBindViewHolder(holder: TaskViewHolder, position: Int) {
        val task = getItem(position)
        // Any selection switches every row bound afterwards into selecting mode.
        val selecting = selectedIds.isNotEmpty()
        val selected = task.id in selectedIds
        holder.bind(task, selecting, selected, null)
        holder.itemView.setOnClickListener { view ->
            val pickedTask = view.tag as Task
            // Toggles the id: remove returns false for an unselected id, which is then added.
            if (!selectedIds.remove(pickedTask.id)) {
                selectedIds.add(pickedTask.id)
            }
            callback.onItemChosen(pickedTask)
            notifyItemChanged(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TaskViewHolder {
        val binding = ListItemTaskBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return TaskViewHolder(
            binding.root,
            BringgResources.getString(R.string.button_grab),
            BringgResources.getString(R.string.inventory_collect_label),
            BringgResources.getString(R.string.inventory_deliver_label),
            BringgResources.getString(R.string.unaccepted_task),
            configurationProvider.configuration.dynamicTaskLayoutConfig,
            callback
        )
    }
}
