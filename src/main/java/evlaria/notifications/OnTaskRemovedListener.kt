/*
 * Receives notice that the tasks with the given ids were removed.
 */
package evlaria.notifications

interface OnTaskRemovedListener {

    fun onTasksRemoved(taskIds: Collection<Long>)

}
