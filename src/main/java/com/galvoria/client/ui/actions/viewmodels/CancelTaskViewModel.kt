/*
 * Drives a task-cancellation dialog. An init overload records the task and loads its configured
 * cancel reasons, then cancelTask submits the chosen reason to TaskActions and reports the
 * outcome. Every outcome, including an empty reason list, a dismissed dialog, a missing task or a
 * request for further actions, is posted as a one-shot Event on the single result LiveData that
 * init and getResult both return. When started from an ActionData, a successful cancel also marks
 * that question done. Call init before getReasons or cancelTask, since both read the state it
 * sets.
 */
package com.galvoria.client.ui.actions.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.galvoria.client.TaskListViewModel
import com.galvoria.client.controllers.StateManager

import evlaria.TaskActions
import evlaria.actions.ActionData
import evlaria.content.ResultCallback
import evlaria.logging.BringgLog
import evlaria.models.configuration.TaskActionItem
import evlaria.providers.ConfigProvider
import evlaria.providers.TaskProvider
import evlaria.tasks.NoteActions
import evlaria.tasks.TaskCancelResult
import evlaria.util.event.Event

class CancelTaskViewModel(
    private val configProvider: ConfigProvider,
    private val taskProvider: TaskProvider,
    private val taskActions: TaskActions,
    private val noteActions: NoteActions,
    private val stateManager: StateManager
) : TaskListViewModel(taskActions) {

    private val logTag: String = "CancelTaskViewModel"

    private var reasons: List<String>? = null

    private val result = MutableLiveData<Event<CancelTaskResult>>()

    private var taskId: Long? = null
    private var actionData: ActionData? = null

    /**
     * A task missing locally yields an empty list without posting anything, while a task with no
     * configured reasons both posts EmptyReasonConfiguration and returns the empty list.
     */
    private fun loadCancelReasons(taskId: Long): List<String> {

        val task = taskProvider.getTaskById(taskId)

        if (task == null) {
            BringgLog.error(
                logTag,
                "error canceling task, taskId=$taskId can't be found locally"
            )
            return emptyList()
        }

        val reasons = configProvider.configuration.taskCancelReasonsProvider.getTaskCancelReasons(task)

        if (reasons.isEmpty()) {
            BringgLog.error(logTag, "error canceling task, no cancel reasons configured for taskId=$taskId")
            result.value =
                Event(CancelTaskResult.EmptyReasonConfiguration)
        }

        return reasons.toList()
    }

    fun init(taskId: Long): LiveData<Event<CancelTaskResult>> {
        // Clearing actionData makes cancelTask use taskId and skip marking a question done, even
        // after an earlier init from an ActionData.
        actionData = null
        this.taskId = taskId
        reasons = loadCancelReasons(taskId)
        return result
    }

    fun init(actionData: ActionData): LiveData<Event<CancelTaskResult>> {
        this.actionData = actionData
        taskId = actionData.taskId
        reasons = loadCancelReasons(actionData.taskId)
        return result
    }

    fun getResult(): LiveData<Event<CancelTaskResult>> {
        return result
    }

    fun getReasons(): List<String> {
        return reasons ?: emptyList()
    }

    /**
     * position indexes getReasons(), so it must lie in 0 until its size, and an empty list throws
     * for any position; the match ignores case, so "OTHER" also returns true.
     */
    fun reasonRequiresOtherText(position: Int): Boolean {
        return getReasons()[position].equals("other", true)
    }

    fun cancelTask(cancellationReason: String, customReason: String?) {
        // actionData's taskId wins over the stored taskId, and if neither init ran, -1 is looked
        // up.
        val taskId = actionData?.taskId ?: taskId ?: -1L
        val task = taskProvider.getTaskById(taskId)

        if (task == null) {
            BringgLog.error(
                logTag,
                "cancelTask: error task $taskId no longer exists"
            )
            result.value =
                Event(CancelTaskResult.Error(TaskCancelResult.Error.TASK_NOT_FOUND))
            return
        }

        // Read before the request so onTaskCancelled gets the task's started state from before
        // cancellation.
        val wasStarted = task.isStarted

        taskActions.cancelTask(
            taskId,
            cancellationReason,
            customReason,
            object : ResultCallback<TaskCancelResult> {
                override fun onResult(result: TaskCancelResult) {
                    if (result.success) {
                        if (actionData != null) {
                            noteActions.markDoneQuestion(actionData!!)
                        }
                        stateManager.onTaskCancelled(taskId, wasStarted)
                        this@CancelTaskViewModel.result.value =
                            Event(CancelTaskResult.Success)
                    } else {
                        // Carries the reason and custom text back with the required actions, so a
                        // caller can pass them to cancelTask again.
                        if (result.error == TaskCancelResult.Error.ACTIONS_REQUIRED) {
                            this@CancelTaskViewModel.result.value =
                                Event(
                                    CancelTaskResult.RequiredActions(
                                        cancellationReason,
                                        customReason,
                                        result.requiredActions
                                    )
                                )
                        } else {
                            // Any other failure must carry an error, since a null one throws here.
                            this@CancelTaskViewModel.result.value = Event(
                                CancelTaskResult.Error(
                                    result.error!!
                                )
                            )
                            BringgLog.error(
                                logTag,
                                "cancelTask: error = ${result.error}"
                            )
                        }
                    }
                }
            })
    }

    fun dismissCancelDialog() {
        // Lets observers tell a closed dialog apart from a failed cancel.
        result.value = Event(CancelTaskResult.Canceled)
    }

    sealed class CancelTaskResult {
        object Success : CancelTaskResult()
        object Canceled : CancelTaskResult()
        data class Error(val error: TaskCancelResult.Error) : CancelTaskResult()
        object EmptyReasonConfiguration : CancelTaskResult()
        data class RequiredActions(
            val cancellationReason: String,
            val customReason: String?,
            val requiredActions: Collection<TaskActionItem>
        ) : CancelTaskResult()
    }

    class Factory(
        private val configProvider: ConfigProvider,
        private val taskProvider: TaskProvider,
        private val taskActions: TaskActions,
        private val noteActions: NoteActions,
        private val stateManager: StateManager
    ) : ViewModelProvider.NewInstanceFactory() {

        /**
         * modelClass is ignored and each call returns a new CancelTaskViewModel; the cast is
         * unchecked, so asking for another class fails only where the result is used.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return CancelTaskViewModel(
                configProvider,
                taskProvider,
                taskActions,
                noteActions,
                stateManager
            ) as T
        }

    }
}
