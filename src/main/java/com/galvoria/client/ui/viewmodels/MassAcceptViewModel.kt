/*
 * Backs a dialog that accepts, rejects or postpones a batch of tasks at once. The tasks list
 * drives the negative button's visibility and both button labels, together with the configuration.
 * A click sends all listed ids to TaskActions, records them in acceptedTasks and fires a one-shot
 * close event.
 */
package com.galvoria.client.ui.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.map
import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources
import evlaria.BringgSDKClient
import evlaria.TaskActions
import evlaria.models.tasks.Task
import evlaria.providers.ConfigProvider
import evlaria.util.annotations.Mockable
import evlaria.util.event.Event

@Mockable
open class MassAcceptViewModel(private val configProvider: ConfigProvider, private val taskActions: TaskActions) : ViewModel() {

    class Factory(private val sdk: BringgSDKClient,
                  private val taskActions: TaskActions) : ViewModelProvider.NewInstanceFactory() {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return MassAcceptViewModel(sdk, taskActions) as T
        }
    }

    val tasks = MutableLiveData<List<Task>>(listOf())
    /**
     * Visible only when reject or not-now is allowed and at least one task is unaccepted. For
     * example, two tasks that are both accepted hide the button.
     */
    val showNegativeButton = tasks.map {
        with(configProvider.configuration) {
            (allowReject || allowActionNotNow) && it.orEmpty().any { task -> !task.isAccepted }
        }
    }

    private val closeEventSource = MutableLiveData<Event<Unit>>()
    val closeEvent: LiveData<Event<Unit>> = closeEventSource

    open fun getNegativeButtonText(): String {
        return if (configProvider.configuration.allowActionNotNow)
            BringgResources.getString(R.string.dialog_not_now_accept_task)
        else BringgResources.getString(R.string.dialog_reject)
    }

    open fun getPositiveButtonText(): String {
        // If any task is already accepted, the label becomes "got it" instead of "accept".
        return if (tasks.value.orEmpty().any { task -> task.isAccepted }) {
            BringgResources.getString(R.string.got_it_text)
        } else {
            BringgResources.getString(R.string.accept)
        }
    }

    open fun clearTasks() = tasks.postValue(listOf())

    open fun onNegativeButtonClick() {
        val tasksIds = tasks.value.orEmpty().map { it.id }

        if (configProvider.configuration.allowActionNotNow) {
            taskActions.postpone(tasksIds)
        } else {
            taskActions.reject(tasksIds)
        }

        // Postponed or rejected ids are recorded too, so wereAcknowledged treats both buttons
        // alike.
        acceptedTasks.addAll(tasksIds)
        postCloseViewEvent()
    }

    open fun onPositiveButtonClick() {
        val tasksIds = tasks.value.orEmpty().map { it.id }

        taskActions.accept(tasksIds)

        acceptedTasks.addAll(tasksIds)
        postCloseViewEvent()
    }

    open fun onTasksRemoved(removedTaskIds: Collection<Long>) {
        tasks.value?.let {
            val updated = it.filterNot { task -> removedTaskIds.contains(task.id) }
            // postValue applies the change later on the main thread, so tasks.value still holds
            // the removed tasks right after this call.
            tasks.postValue(updated)
        }
    }

    private val acceptedTasks = mutableSetOf<Long>()
    /**
     * Returns true for an empty collection, and for ids handled by any earlier click.
     */
    open fun wereAcknowledged(taskIds: Collection<Long>) = acceptedTasks.containsAll(taskIds)

    open fun postCloseViewEvent() {
        // setValue is used here, so this must be called on the main thread.
        closeEventSource.value = Event(Unit)
    }
}
