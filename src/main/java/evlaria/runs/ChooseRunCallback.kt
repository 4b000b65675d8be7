package evlaria.runs

/**
 * Used as a callback for choosing a run.
 */
interface ChooseRunCallback {
    /**
     * Called once the chosen run has been accepted.
     */
    fun onChooseRunSuccess()

    /**
     * Receives the response code and message when choosing a run fails.
     */
    fun onChooseRunFailure(responseCode: Int, message: String)
}
