/*
 * Updates arrive as a nullable active task, single changed tasks, removals by id, or a whole new
 * set of tasks and breaks.
 */
package evlaria.tasks

import evlaria.models.TasksAndBreaks
import evlaria.models.tasks.Task

/**
 * In-memory snapshot of the current tasks and breaks and the active task.
 */
interface TaskMemoryStorage {

    fun setActiveTask(task: Task?)

    fun onTaskChanged(task: Task)

    fun removeTasks(taskIds: Collection<Long>)

    fun updateTasksAndBreaks(tasksAndBreaks: TasksAndBreaks)
}
