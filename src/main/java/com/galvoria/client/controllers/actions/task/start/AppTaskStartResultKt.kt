/*
 * Converts a driver-layer task start result into the app's result type, keeping only the task,
 * task id or error code; any other subtype throws.
 */
@file:JvmName("AppTaskStartResultKt")

package com.galvoria.client.controllers.actions.task.start

import evlaria.driver.model.result.TaskStartResult

fun TaskStartResult.toStartTaskResult(): AppTaskStartResult {
    // Success gets the default empty availableActions, since only the task is passed on.
    return when (this) {
        is TaskStartResult.Success -> AppTaskStartResult.Success(task)
        is TaskStartResult.TaskNotCompleted -> AppTaskStartResult.TaskNotCompleted(taskId)
        is TaskStartResult.Error -> AppTaskStartResult.Error(errorCode)
        else -> throw NoWhenBranchMatchedException()
    }
}
