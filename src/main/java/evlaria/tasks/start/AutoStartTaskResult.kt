/*
 * Lists the outcomes of automatically handling the next task, with the success values first and
 * the failure reasons after them.
 */
package evlaria.tasks.start

enum class AutoStartTaskResult {
    SUCCESS_SUGGEST_NEXT_TASK,
    SUCCESS_TRY_REPORT_SILENT_START,

    FAILED_NEXT_TASK_NOT_FOUND,
    FAILED_INVALID_STATUS,
    FAILED_NEXT_TASK_IS_CLUSTER,
    FAILED_HAS_STARTED_TASKS,
    FAILED_NO_TASKS,
    FAILED_AUTO_START_NEXT_TASK
}
