/*
 * Task request payload wrapping a task, with the task id taken from task.id.
 */
package evlaria.content.actions

import evlaria.models.tasks.Task

class TaskAsyncRequestData(
  val task: Task,
  val type: Int
) : TaskActionAsyncRequestData(task.id)
