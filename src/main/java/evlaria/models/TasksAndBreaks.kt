/*
 * Indexes tasks by id, and tasks plus breaks by run id in ascending run order. Both maps are built
 * once at construction, which also logs the counts and each run's task ids.
 */
package evlaria.models

import evlaria.logging.BringgLog
import evlaria.models.tasks.Task

data class TasksAndBreaks(val tasks: List<Task>, val breaks: List<Break>) {

    /**
     * If two tasks share an id, the later one in list order wins, so taskMap.size can be smaller
     * than tasks.size.
     */
    val taskMap: Map<Long, Task> =
        tasks.map { it.id to it }.toMap()

    /**
     * Built from taskMap.values, so only the deduplicated tasks appear next to the breaks.
     */
    val tasksAndBreaksByRunId: Map<Long, List<TaskComparable>> =
        taskMap.values.plus(breaks).groupBy { it.runId }.toSortedMap()

    init {
        BringgLog.info(
            "TasksAndBreaks",
            "initialized with ${tasksAndBreaksByRunId.size} runs, ${taskMap.size} tasks, ${breaks.size} breaks"
        )
        for ((k, v) in tasksAndBreaksByRunId.entries) {
            BringgLog.info(
                "TasksAndBreaks",
                "initialized, runId=$k, taskIds=${v.filterIsInstance<Task>().map { it.id }}"
            )
        }
    }

    fun containsTask(taskId: Long): Boolean = taskMap.containsKey(taskId)
}
