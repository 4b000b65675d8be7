/*
 * Supplies cancellation reason strings: a default set, and sets keyed by task, tag id, or
 * pickup/drop-off option type.
 */
package evlaria.providers

import evlaria.models.Task

internal interface TaskCancelReasonsProvider {

    fun getDefaultTaskCancelReasons(): Collection<String>

    /**
     * Takes a nullable task, so implementations must return reasons even when no task is given.
     */
    fun getTaskCancelReasons(task: Task?): Collection<String>

    fun getCancelReasonsForTag(tagId: Long): Collection<String>

    fun getCancelReasonsForPickupDropOffOption(type: Int): Collection<String>

}
