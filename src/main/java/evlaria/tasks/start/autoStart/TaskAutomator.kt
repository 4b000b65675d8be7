/*
 * Decides what happens with the next task: it is suggested, reported as a silent start, or started
 * directly, and the outcome comes back as a TaskAutomatorResult. checkNextTask is the entry point
 * and reads the configuration's route mode. Only in route mode, and only with no task already
 * started, does it hand off to autoStartNextTask for the status checks. tasksProvider supplies
 * task counts and started state, configProvider supplies the rules, and reporter receives silent
 * starts.
 */
package evlaria.tasks.start.autoStart

import androidx.annotation.VisibleForTesting
import evlaria.logging.BringgLog
import evlaria.models.tasks.Task
import evlaria.providers.ConfigProvider
import evlaria.providers.TaskProvider
import evlaria.tasks.start.AutoStartTaskResult
import evlaria.tasks.start.TaskStartResult
import evlaria.util.annotations.Mockable

@Mockable
class TaskAutomator constructor(
    private val tasksProvider: TaskProvider,
    private val configProvider: ConfigProvider,
    private val reporter: StartTaskReporter
) {

    companion object {
        const val NOTIFICATION_ID_START_TASK = 1122
    }

    fun getAndResetTaskSuggestionFlag(): Boolean {
        return false
    }

    internal fun log(msg: String) {
        BringgLog.info("TaskAutomator", msg)
    }

    @VisibleForTesting
    fun autoStartNextTask(nextTask: Task?, actionType: Int): TaskAutomatorResult {
        if (nextTask == null) {
            log("no next task found")
            return TaskAutomatorResult(TaskStartResult.AutoStart(AutoStartTaskResult.FAILED_NEXT_TASK_NOT_FOUND))
        }
        // The task must be available, accepted, not free and not yet started; failing any one of
        // these four conditions gives FAILED_INVALID_STATUS.
        if (!nextTask.isAvailable || nextTask.isFree || nextTask.isStarted || !nextTask.isAccepted) {
            log("ignored by status: ${nextTask.status}")
            return TaskAutomatorResult(TaskStartResult.AutoStart(AutoStartTaskResult.FAILED_INVALID_STATUS))
        }

        if (nextTask.isCluster) {
            log("next task is cluster")
            return TaskAutomatorResult(TaskStartResult.AutoStart(AutoStartTaskResult.FAILED_NEXT_TASK_IS_CLUSTER))
        }

        nextTask.id
        // Success carries the task itself, and its id also goes into taskId so callers don't need
        // to unwrap it.
        return TaskAutomatorResult(
            result = TaskStartResult.Start(evlaria.driver.model.result.TaskStartResult.Success(nextTask)),
            taskId = nextTask.id
        )
    }

    fun getSortedTasks(): List<Task> {
        return tasksProvider.getUnStartedTasksWithoutPickups()
    }

    fun checkNextTask(nextTask: Task, actionType: Int): TaskAutomatorResult {
        // With no tasks at all, the check ends before any configuration is read.
        if (tasksProvider.getTaskCount() < 1) {
            return TaskAutomatorResult(TaskStartResult.AutoStart(AutoStartTaskResult.FAILED_NO_TASKS))
        }

        val config = configProvider.getConfiguration()

        if (!config.isRouteMode) {
            // Outside route mode nothing is started here. An unstarted task with suggestions
            // enabled gives SUGGEST with its id. Otherwise silent reporting is tried, which does
            // not look at started state, so a started task with silent reporting on is still
            // reported.
            return if (!nextTask.isStarted && configProvider.getConfiguration().shouldSuggestStart()) {
                TaskAutomatorResult(TaskStartResult.AutoStart(AutoStartTaskResult.SUCCESS_SUGGEST_NEXT_TASK), taskId = nextTask.id)
            } else if (configProvider.getConfiguration().shouldSilentReportOnStart()) {
                reporter.reportSilentStartTask(nextTask)
                TaskAutomatorResult(TaskStartResult.AutoStart(AutoStartTaskResult.SUCCESS_TRY_REPORT_SILENT_START), taskId = nextTask.id)
            } else {
                TaskAutomatorResult(TaskStartResult.AutoStart(AutoStartTaskResult.FAILED_AUTO_START_NEXT_TASK))
            }
        }
        // In route mode, any task that has already started blocks auto-start.
        if (tasksProvider.hasStartedTasks()) {
            log("has started tasks")
            return TaskAutomatorResult(TaskStartResult.AutoStart(AutoStartTaskResult.FAILED_HAS_STARTED_TASKS))
        }
        return autoStartNextTask(nextTask, actionType)

    }
}
