/*
 * Task payload asking whether an alert type exists, answered through a callback.
 */
package evlaria.content.actions

import evlaria.content.actions.callback.GetTaskHasAlertCallback

class TaskAlertCheckAsync(
  taskId: Long,
  val alertType: Int,
  val callback: GetTaskHasAlertCallback
) : TaskActionAsyncRequestData(taskId)
