/*
 * Reads the task's title afresh on every call, via getTitleWithFallback.
 */
package form.binders

import evlaria.models.tasks.Task

class TitleWithFallbackSupplier(private val task: Task) : () -> String {
    override fun invoke(): String = task.getTitleWithFallback()
}
