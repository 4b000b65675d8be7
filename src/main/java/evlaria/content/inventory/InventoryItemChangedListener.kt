/*
 * Receives a task whose inventory has changed.
 */
package evlaria.content.inventory

import evlaria.models.tasks.Task

interface InventoryItemChangedListener {
    fun onTaskInventoryChanged(task: Task)
}
