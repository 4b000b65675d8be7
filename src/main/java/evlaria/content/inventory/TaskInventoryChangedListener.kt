/*
 * Listener interface that receives the task whose local inventory items changed.
 */
package evlaria.content.inventory

import evlaria.models.tasks.Task

/**
 * Told about a task whose inventory items were changed locally.
 */
interface TaskInventoryChangedListener {

    fun onInventoryChanged(task: Task)
}
