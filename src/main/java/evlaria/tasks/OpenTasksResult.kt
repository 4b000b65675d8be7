package evlaria.tasks

import evlaria.models.TasksResult
import evlaria.models.tasks.Task
import org.json.JSONArray

/**
 * Parses the task list of an open or future tasks response.
 */
object OpenTasksResult {

    /**
     * Entries that are not valid task objects are left out.
     */
    fun parseTasksArray(tasksArray: JSONArray): List<Task> = TasksResult(tasksArray).tasks
}
