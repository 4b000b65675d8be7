/*
 * Payload carrying a collection of Task models for one request.
 */
package evlaria.content.actions

import evlaria.models.Task

class TaskListActionAsyncRequestData(
  val tasks: Collection<Task>
)
