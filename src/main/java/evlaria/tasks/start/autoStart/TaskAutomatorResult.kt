/*
 * Pairs a start outcome with the affected task id, which defaults to 0 when no task applies. The
 * helper checks tell a real start apart from a suggestion.
 */
package evlaria.tasks.start.autoStart

import evlaria.tasks.start.AutoStartTaskResult
import evlaria.tasks.start.TaskStartResult

data class TaskAutomatorResult(
    val result: TaskStartResult,
    val taskId: Long = 0L
) {

    fun isAutoStartSucceeded(): Boolean {
        return result is TaskStartResult.Start && result.value is evlaria.driver.model.result.TaskStartResult.Success
    }

    fun isAutoSuggestNextTask(): Boolean {
        return result is TaskStartResult.AutoStart && result.value == AutoStartTaskResult.SUCCESS_SUGGEST_NEXT_TASK
    }
}
