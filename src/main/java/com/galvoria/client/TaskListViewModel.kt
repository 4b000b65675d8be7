/*
 * Exposes the current tasks as LiveData that starts empty, and turns an ordered task list into
 * sequential priorities sent to taskActions.
 */
package com.galvoria.client

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import evlaria.TaskActions
import evlaria.models.tasks.Task
import java.util.concurrent.atomic.AtomicInteger
import java.util.stream.Collectors

open class TaskListViewModel(private val taskActions: TaskActions) : ViewModel() {
    private val tasksLiveData = MutableLiveData<Collection<Task>>(emptyList())
    val tasks: LiveData<Collection<Task>> = tasksLiveData

    fun postTasks(tasks: Collection<Task>) {
        // setValue must run on the main thread and replaces the whole collection.
        tasksLiveData.setValue(tasks)
    }

    fun updatePriority(tasks: Collection<Task>) {
        // Non-free tasks are numbered from 1 in their current order
        val counter = AtomicInteger(1)
        // For example, free A followed by B and C gives B priority 1 and C priority 2.
        val taskPriorities = tasks.stream()
            .filter(TaskNotFreeFilter)
            .map(TaskPriorityMapper(counter))
            .collect(Collectors.toList())
        taskActions.updatePriorities(taskPriorities)
    }
}
