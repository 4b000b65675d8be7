package evlaria.driver.model.result

import org.json.JSONObject

/**
 * Outcome of updating a task's extras. Success holds the resulting extras object; Error gives one
 * of three codes and no extras.
 */
sealed class ExtrasUpdateResult {
    /**
     * This result gets posted as the result for updating the extras on a task. Use it to verify whether the
     * result succeeded or not, for example to update the UI letting the user know that something went well.
     */
    data class Success(val extras: JSONObject): ExtrasUpdateResult()

    /**
     * Failure.
     */
    data class Error(val error: ErrorCode): ExtrasUpdateResult()

    /**
     * See [ErrorCode] values for possible errors.
     */
    enum class ErrorCode {
        // If the user is not logged in yet.
        NOT_LOGGED_IN,

        // If the driver is not online yet.
        NOT_ONLINE,

        // If the task cannot be found.
        TASK_NOT_FOUND
    }
}
