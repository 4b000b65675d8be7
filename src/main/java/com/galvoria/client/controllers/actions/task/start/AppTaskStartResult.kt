package com.galvoria.client.controllers.actions.task.start

import evlaria.actions.ActionData
import evlaria.content.actions.TaskActionsDisplayDataStore
import evlaria.driver.model.result.TaskStartResult
import evlaria.models.Task
import evlaria.models.TaskPriorityEnforcementType
import evlaria.util.annotations.Mockable

import java.util.Date

/**
 * Represents the possible results from an attempt to start a task.
 */
@Mockable
sealed class AppTaskStartResult {

    /**
     * Task started successfully.
     */
    data class Success(
        val task: Task,
        val availableActions: Collection<ActionData> = emptyList()
    ) : AppTaskStartResult()

    /**
     * Error starting task.
     */
    data class Error(val errorCode: TaskStartResult.ErrorCode) : AppTaskStartResult()



    /**
     * Display content must be used for the provided ActionData so that answers can be provided for the required actions
     * Contains task being acted on
     */
    data class DisplayActionsRequired(
        val task: Task,
        val actions: Collection<ActionData>,
        val dataStore: TaskActionsDisplayDataStore
    ) : AppTaskStartResult()


    /**
     * Actions that are required for the task, with the data store used to display them
     */
    data class RequiredActions(
        val task: Task,
        val actions: Collection<ActionData>,
        val dataStore: TaskActionsDisplayDataStore
    ) : AppTaskStartResult()


    /**
     * The task cannot be started yet because of its plannedStart time
     */
    data class StartTimeError(
        val task: Task,
        val plannedStart: Date
    ) : AppTaskStartResult()


    /**
     * Carries only the task's id rather than the task, since it is built from a
     * TaskStartResult.TaskNotCompleted, which supplies just an id.
     */
    data class TaskNotCompleted(val taskId: Long): AppTaskStartResult()

    /**
     * Reports that another task should be started before this one. Holds the task that was asked
     * for, the enforcement rule that applied and the task that ranks higher, so the caller can
     * explain the block or offer to switch.
     */
    data class HigherPriorityTaskStartFound(
        val task: Task,
        val rule: TaskPriorityEnforcementType,
        val higherPriorityTask: Task
    ) : AppTaskStartResult()


    /**
     * Driver is required to make a transportation selection
     */
    data class SelectTransportation(
        val task: Task
    ) : AppTaskStartResult()

}
