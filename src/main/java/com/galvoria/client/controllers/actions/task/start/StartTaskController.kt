/*
 * Runs the start-task flow for a task held by the task provider. The validator's local checks run
 * first, and only a passing result leads to the remote start through the task actions, whose
 * result is converted back into an app start result. Auto-start wraps that flow, reports each
 * blocking outcome as an error, and for every other outcome re-reads the task from the provider
 * before handing it on. Activity choices made for a waypoint go into the shared cache that the
 * validator later receives.
 */
package com.galvoria.client.controllers.actions.task.start

import com.galvoria.client.controllers.actions.task.DoneWaypointActionCache

import evlaria.TaskActions
import evlaria.content.ResultCallback
import evlaria.driver.model.result.TaskStartResult
import evlaria.location.activityDetection.ActivityController
import evlaria.logging.BringgLog
import evlaria.models.tasks.Task
import evlaria.providers.TaskProvider
import evlaria.util.annotations.Mockable

@Mockable
open class StartTaskController(
    val taskProvider: TaskProvider,
    val taskActions: TaskActions,
    val chosenActivityTypes: DoneWaypointActionCache,
    val activityController: ActivityController,
    val startTaskValidator: StartTaskValidator
) {

    /**
     * Tag passed to every log call in this class.
     */
    val logTag = "ConfiguredTaskActionExecutor"

    /**
     * Returns the provider's copy of the task, or null after logging and reporting TASK_NOT_FOUND
     * through the callback itself. Callers must send their own result only when the task is
     * non-null, otherwise the callback would be called twice.
     */
    fun findLocalTask(
        result: AppTaskStartResult,
        taskId: Long,
        callback: ResultCallback<TaskAutoStartResult>
    ): Task? {
        val task = taskProvider.getTaskById(taskId)
        if (task == null) {
            BringgLog.error(logTag, "auto-started task can't be found locally, taskId=$taskId, result=$result")
            callback.onResult(TaskAutoStartResult.Error(AppTaskStartResult.Error(TaskStartResult.ErrorCode.TASK_NOT_FOUND)))
        }
        return task
    }

    /**
     * Each branch calls the callback exactly once: either with a wrapped error, or with the task
     * re-read by the id carried in the result.
     */
    open fun autoStartTask(taskId: Long, actionType: Int, callback: ResultCallback<TaskAutoStartResult>) {
        startTask(taskId, actionType, object : ResultCallback<AppTaskStartResult> {
            override fun onResult(result: AppTaskStartResult) {
                when (result) {
                    is AppTaskStartResult.HigherPriorityTaskStartFound,
                    is AppTaskStartResult.StartTimeError,
                    is AppTaskStartResult.TaskNotCompleted,
                    is AppTaskStartResult.Error -> {
                        // A new Throwable is passed so that the non-fatal report carries the stack
                        // trace from this point.
                        BringgLog.nonFatal(logTag, "auto-start task error, result=$result", Throwable())
                        callback.onResult(TaskAutoStartResult.Error(result))
                    }
                    is AppTaskStartResult.DisplayActionsRequired -> {
                        // Display actions, required actions and transportation selection all
                        // become NextTaskAvailable; only a Success result becomes
                        // TaskAutoStartResult.Success.
                        val displayTask = findLocalTask(result, result.task.id, callback)
                        if (displayTask != null) {
                            callback.onResult(TaskAutoStartResult.NextTaskAvailable(displayTask))
                        }
                    }
                    is AppTaskStartResult.RequiredActions -> {
                        val requiredActionsTask = findLocalTask(result, result.task.id, callback)
                        if (requiredActionsTask != null) {
                            callback.onResult(TaskAutoStartResult.NextTaskAvailable(requiredActionsTask))
                        }
                    }
                    is AppTaskStartResult.SelectTransportation -> {
                        val selectTransportationTask = findLocalTask(result, result.task.id, callback)
                        if (selectTransportationTask != null) {
                            callback.onResult(TaskAutoStartResult.NextTaskAvailable(selectTransportationTask))
                        }
                    }
                    is AppTaskStartResult.Success -> {
                        val task = findLocalTask(result, result.task.id, callback)
                        if (task != null) {
                            callback.onResult(TaskAutoStartResult.Success(task))
                        }

                    }
                }
            }
        })
    }

    /**
     * Records that an activity was chosen for this task and waypoint in the cache that
     * startTaskResult hands to the validator, then passes the user's activity type to the activity
     * controller.
     */
    open fun onActivityTypeChosen(taskId: Long, waypointId: Long, activityType: Int) {
        chosenActivityTypes.onActivityChosen(taskId, waypointId)
        activityController.updateActivityChangedFromUser(activityType)
    }

    /**
     * Perform start task flow:
     * 1. Perform local checks through the start task validator.
     * 2. If all checks are "passed" then call `taskActions.startTask`.
     */
    open fun startTask(taskId: Long, type: Int, callback: ResultCallback<AppTaskStartResult>) {
        startTaskResult(taskId, type, object : ResultCallback<AppTaskStartResult> {
            override fun onResult(appStartTaskResult: AppTaskStartResult) {
                // A local Success only means the checks passed. The caller receives the converted
                // remote result instead, so a local Success is never forwarded as is.
                if (appStartTaskResult is AppTaskStartResult.Success) {
                    taskActions.startTask(taskId, type, object : ResultCallback<TaskStartResult> {
                        override fun onResult(result: TaskStartResult) {
                            callback.onResult(result.toStartTaskResult())
                        }
                    })
                } else {
                    // local errors
                    callback.onResult(appStartTaskResult)
                }
            }
        })
    }

    open fun startTaskResult(taskId: Long, type: Int, callback: ResultCallback<AppTaskStartResult>) {
        // A missing task is reported as TASK_NOT_FOUND, and the return keeps the validator from
        // running without a task.
        val task = taskProvider.getTaskById(taskId)
        if (task == null) {
            BringgLog.error(logTag, "start task error - can't start task because it can't be found locally, taskId=$taskId")
            callback.onResult(AppTaskStartResult.Error(TaskStartResult.ErrorCode.TASK_NOT_FOUND))
            return
        }

        // The validator receives the cache of chosen activity types, and its result is forwarded
        // unchanged.
        startTaskValidator.getStartTaskResult(task, type, chosenActivityTypes, object : ResultCallback<AppTaskStartResult> {
            override fun onResult(result: AppTaskStartResult) {
                callback.onResult(result)
            }
        })
    }
}
