/*
 * Callback that receives a single task when one is added.
 */
package evlaria.content.tasks

import evlaria.models.tasks.Task

interface OnNewTaskEventListener {
    fun onTaskAdded(task: Task)
}
