/*
 * Two-way callback: the fetched task on success, or an int error code on failure.
 */
package evlaria.customer

import evlaria.models.tasks.Task

/**
 * Result of fetching one task from the server.
 */
interface FetchTaskCallback {

    fun onFetchTaskSuccess(task: Task)

    fun onFetchTaskFailure(errorCode: Int)
}
