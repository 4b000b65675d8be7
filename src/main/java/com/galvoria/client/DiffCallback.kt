/*
 * List diffing treats tasks with equal ids as one item and rebinds that item only when equals
 * reports a change.
 */
package com.galvoria.client

import androidx.recyclerview.widget.DiffUtil
import evlaria.models.tasks.Task

/**
 * Same task by id; same content when the task is equal.
 */
internal class DiffCallback : DiffUtil.ItemCallback<Task>() {
    override fun areItemsTheSame(oldItem: Task, newItem: Task) = oldItem.id == newItem.id

    override fun areContentsTheSame(oldItem: Task, newItem: Task) = oldItem == newItem
}
