/*
 * Maps each task to its id and the next value of a shared counter.
 */
package com.galvoria.client

import evlaria.models.TaskPriorityData
import evlaria.models.tasks.Task
import java.util.concurrent.atomic.AtomicInteger
import java.util.function.Function

internal class TaskPriorityMapper(private val counter: AtomicInteger) :
    Function<Task, TaskPriorityData> {
    override fun apply(task: Task): TaskPriorityData {
        // getAndIncrement returns the current value, so consecutive tasks get consecutive
        // priorities.
        return TaskPriorityData(task.id, counter.getAndIncrement().toLong())
    }
}
