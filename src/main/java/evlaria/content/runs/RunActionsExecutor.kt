/*
 * Runs run-related API calls on the network executor and publishes available-runs results through
 * one shared LiveData. Choosing a run passes the caller's callback straight to the API. Fetching
 * available runs posts either the run list or an error code and message into that LiveData.
 * getRuns returns the same LiveData without starting a fetch.
 */
package evlaria.content.runs

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import evlaria.connection.http.api.RunsApi
import evlaria.content.ResultCallback
import evlaria.driver.model.result.AcceptRunResult
import evlaria.driver.model.result.AvailableRunsResult
import evlaria.models.runs.Run
import evlaria.runs.AvailableRunsCallback
import evlaria.util.Executors

class RunActionsExecutor(
    private val runsApi: RunsApi,
    private val executors: Executors
) : RunActions {


    /**
     * Every fetch writes into this one object, so all observers see the newest result.
     */
    private val runsData = MutableLiveData<AvailableRunsResult>()

    override fun chooseRun(runId: Long, callback: ResultCallback<AcceptRunResult>) {
        executors.network().execute { runsApi.chooseRun(runId, callback) }
    }

    override fun getAvailableRuns(): LiveData<AvailableRunsResult> {
        executors.network().execute {
            runsApi.getAvailableRuns(
                object : AvailableRunsCallback {
                    override fun onAvailableRunsFailure(responseCode: Int, message: String) {
                        // postValue hands the result to the main thread, so this works whichever
                        // thread runs the callback.
                        runsData.postValue(AvailableRunsResult.Error(responseCode, message))
                    }

                    override fun onAvailableRunsSuccess(runs: List<Run>) {
                        runsData.postValue(AvailableRunsResult.Success(runs))
                    }
                })
        }
        // Returns before the fetch finishes; the result reaches observers later through this
        // LiveData.
        return getRuns()
    }

    override fun getRuns(): LiveData<AvailableRunsResult> {
        return runsData
    }

}
