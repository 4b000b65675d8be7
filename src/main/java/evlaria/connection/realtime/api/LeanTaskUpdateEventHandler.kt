/*
 * Handles every realtime task event by asking the task fetcher to fetch again instead of applying
 * the payload. Only the task id is read from the JSON. Broadcast tasks use fetchBroadcastTask, the
 * ready-to-execute signal loads all open tasks, and every other event fetches the single task.
 */
package evlaria.connection.realtime.api

import evlaria.providers.TaskFetcherProvider
import evlaria.util.annotations.Mockable

import org.json.JSONObject

@Mockable
internal open class LeanTaskUpdateEventHandler(
    private val taskFetcherProvider: TaskFetcherProvider
) : RemoteTaskEventHandler {

    companion object {
        const val TAG = "LeanTaskEventHandler"
    }

    /**
     * optLong returns -1 when task_id is missing or not a number, so such an event passes -1 to
     * the fetcher instead of throwing.
     */
    private fun extractTaskId(args: JSONObject) : Long {
        return args.optLong("task_id", -1)
    }

    override fun onNewBroadcastedTask(task: JSONObject) {
        taskFetcherProvider.taskFetcher.fetchBroadcastTask(extractTaskId(task))
    }

    override fun onNewNote(args: JSONObject) {
        taskFetcherProvider.taskFetcher.fetchTask(extractTaskId(args))
    }

    override fun onNewTask(task: JSONObject) {
        taskFetcherProvider.taskFetcher.fetchTask(extractTaskId(task))
    }

    override fun onNewTaskToGrab(task: JSONObject) {
        taskFetcherProvider.taskFetcher.fetchTask(extractTaskId(task))
    }

    override fun onRefreshTaskRequest(taskId: Long) {
        taskFetcherProvider.taskFetcher.fetchTask(taskId)
    }

    override fun onTaskUpdated(updatedTask: JSONObject) {
        taskFetcherProvider.taskFetcher.fetchTask(extractTaskId(updatedTask))
    }

    override fun onTasksReadyToExecute() {
        taskFetcherProvider.taskFetcher.getOpenTasks()
    }
}
