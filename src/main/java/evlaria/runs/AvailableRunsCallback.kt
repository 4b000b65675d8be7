package evlaria.runs

import evlaria.models.runs.Run

/**
 * Used as a callback for fetching driver's available runs.
 */
interface AvailableRunsCallback {
    /**
     * Called with the runs the driver can choose, which may be an empty list.
     */
    fun onAvailableRunsSuccess(runs: List<Run>)

    /**
     * Receives the response code and message when fetching runs fails.
     */
    fun onAvailableRunsFailure(responseCode: Int, message: String)
}
