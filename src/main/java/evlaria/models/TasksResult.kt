/*
 * Parses a JSON array into tasks and skips entries for which TaskResponseParser returns null, so
 * tasks can be shorter than the array.
 */
package evlaria.models

import evlaria.connection.TaskResponseParser
import evlaria.models.tasks.Task

import org.json.JSONArray

class TasksResult(jsonArray: JSONArray) {
    lateinit var tasks: List<Task>

    init {
        val length = jsonArray.length()
        val neededTasks = ArrayList<Task>(length)

        for (i in 0 until length) {
            TaskResponseParser.getTask(jsonArray.optJSONObject(i))?.let {
                neededTasks.add(it)
            }
        }

        tasks = neededTasks
    }
}
