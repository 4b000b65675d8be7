/*
 * Sealed result with three variants that each carry a Task, plus an Error variant wrapping an
 * AppTaskStartResult, so a when over it is exhaustive.
 */
package com.galvoria.client.controllers.actions.task.start

import evlaria.models.tasks.Task

sealed class TaskAutoStartResult {
    data class Success(val task: Task) : TaskAutoStartResult()

    data class NextTaskAvailable(val task: Task) : TaskAutoStartResult()

    data class TaskInProgress(val task: Task) : TaskAutoStartResult()

    data class Error(val startTaskResult: AppTaskStartResult) : TaskAutoStartResult()
}
