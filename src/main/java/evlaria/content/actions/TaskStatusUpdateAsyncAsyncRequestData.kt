/*
 * Task request payload carrying a new integer status for one task.
 */
package evlaria.content.actions

class TaskStatusUpdateAsyncAsyncRequestData(
  taskId: Long,
  val status: Int
) : TaskActionAsyncRequestData(taskId)
