/*
 * Single-method callback that delivers the collection of loaded tasks.
 */
package evlaria.content.actions.callback

import evlaria.models.tasks.Task

fun interface LoadTasksCallback {
    fun onLoadingDone(tasks: Collection<Task>)
}
