/*
 * Multi-task request payload carrying one integer status for the listed ids.
 */
package evlaria.content.actions

class TasksStatusUpdateAsyncRequestData(
    taskIds: Collection<Long>,
    val status: Int
) : TasksActionAsyncRequestData(taskIds)
