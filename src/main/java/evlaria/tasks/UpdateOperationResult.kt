/*
 * Holds the outcome of a task or waypoint update. Because the constructor is private, the only
 * ways to get one are the shared success instance or error(...).
 */
package evlaria.tasks

data class UpdateOperationResult private constructor(
    val error: Error? = null
) {

    enum class Error {
        TASK_NOT_FOUND,
        WAYPOINT_NOT_FOUND,
        SERVER_REQUEST_FAILED
    }

    val isSuccessful get() = error == null

    companion object {
        val success = UpdateOperationResult(null)
        fun error(error: Error) = UpdateOperationResult(error)
    }
}
