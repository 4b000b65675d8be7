package evlaria.content.runs

import androidx.lifecycle.LiveData

import evlaria.content.ResultCallback
import evlaria.driver.model.result.AcceptRunResult
import evlaria.driver.model.result.AvailableRunsResult

interface RunActions {
    /**
     * Returns live data with available runs data
     *
     * @return live data object with available runs data
     */
    fun getRuns(): LiveData<AvailableRunsResult>

    /**
     * Method that chooses run
     *
     * @param runId    chosen runId
     * @param callback callback with result of operation
     */
    fun chooseRun(runId: Long, callback: ResultCallback<AcceptRunResult>)

    /**
     * Get available runs
     *
     * @return live data with response to show
     */
    fun getAvailableRuns(): LiveData<AvailableRunsResult>
}
