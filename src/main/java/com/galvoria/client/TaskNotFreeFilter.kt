/*
 * A predicate that accepts only tasks whose isFree flag is false.
 */
package com.galvoria.client

import evlaria.models.tasks.Task
import java.util.function.Predicate

internal object TaskNotFreeFilter : Predicate<Task> {
    override fun test(task: Task): Boolean {
        return !task.isFree
    }
}
