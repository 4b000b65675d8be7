/*
 * Orders tasks by delegating every comparison to TaskComparator.compareByPriority.
 */
package evlaria.content.tasks

import evlaria.models.tasks.Task
import evlaria.models.tasks.TaskComparator

internal object HighestPriorityComparator : Comparator<Task> {
    override fun compare(t1: Task, t2: Task): Int {
        return TaskComparator.compareByPriority(t1, t2)
    }
}
