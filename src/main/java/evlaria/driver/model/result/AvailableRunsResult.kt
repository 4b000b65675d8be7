/*
 * Result of fetching available runs: Success carries the runs, and Error carries a response code
 * and a message.
 */
package evlaria.driver.model.result

import evlaria.models.runs.Run

sealed class AvailableRunsResult {
    enum class ErrorCode {
        NOT_LOGGED_IN,
        NOT_ONLINE
    }

    data class Success(val runs: Collection<Run>) : AvailableRunsResult()
    data class Error(val responseCode: Int, val message: String) : AvailableRunsResult()
}
