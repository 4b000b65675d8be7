/*
 * Declares the task events a remote source can deliver: JSON payloads for new, broadcast, grab,
 * updated tasks and notes, plus refresh-by-id and a no-payload ready signal.
 */
package evlaria.connection.realtime.api

import org.json.JSONObject

interface RemoteTaskEventHandler {
    fun onNewBroadcastedTask(task: JSONObject)
    fun onNewNote(args: JSONObject)
    fun onNewTask(task: JSONObject)
    fun onNewTaskToGrab(task: JSONObject)
    fun onRefreshTaskRequest(taskId: Long)
    fun onTaskUpdated(updatedTask: JSONObject)
    fun onTasksReadyToExecute()
}
