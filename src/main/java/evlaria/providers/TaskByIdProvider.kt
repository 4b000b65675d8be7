/*
 * Looks up tasks by id, with a separate cheap membership check before fetching.
 */
package evlaria.providers

import evlaria.models.tasks.Task

interface TaskByIdProvider {

    fun containsTask(id: Long): Boolean

    fun getTaskById(taskId: Long): Task?

}
