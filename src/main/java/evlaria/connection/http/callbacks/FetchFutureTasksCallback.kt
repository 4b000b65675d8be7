/*
 * Reports the result of fetching future tasks: the tasks on success, or an error code with an
 * optional reason on failure.
 */
package evlaria.connection.http.callbacks

import evlaria.models.tasks.Task

interface FetchFutureTasksCallback {
    fun onFetchFutureTasksFailedError(errorCode: Int, reason: String? = null)

    fun onFetchFutureTasksSuccess(futureTasks: Collection<Task>)

    companion object {
        const val ERROR_INVALID_RESPONSE = 1
    }
}
