/*
 * Contract fetching one page of task history, optionally filtered by shift, plus endpoint and
 * parameter names.
 */
package evlaria.history

import evlaria.models.tasks.Task

interface TasksHistoryApi {
    fun getTasksHistory(shiftId: Long?, page: Int): List<Task>?

    companion object {
        const val TASKS_PAGE_API_PATH = "/tasks"
        const val PARAMETER_SHIFT_ID = "shift_id"
        const val PARAMETER_PAGE = "page"
    }
}
