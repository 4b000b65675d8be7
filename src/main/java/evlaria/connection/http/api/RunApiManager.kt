/*
 * Fetches runs from the server and asks for one run to be assigned, turning JSON replies into Run
 * objects. Each call sends its request synchronously through the shared connection. Returned lists
 * are sorted with sortRuns, while chooseRun posts its outcome to the main thread through the
 * injected executors. Error codes and messages come from the base class extractors.
 */
package evlaria.connection.http.api

import com.google.android.gms.common.util.VisibleForTesting

import evlaria.ErrorCallback
import evlaria.connection.http.base.HttpConnectionManager
import evlaria.content.ResultCallback
import evlaria.controllers.LastLocationProvider
import evlaria.driver.model.result.AcceptRunResult
import evlaria.models.ResponseData
import evlaria.models.runs.Run
import evlaria.runs.AvailableRunsCallback
import evlaria.util.Executors
import evlaria.util.annotations.Mockable

import org.json.JSONArray

@Mockable
open class RunApiManager(
        connection: HttpConnectionManager,
        lastLocationProvider: LastLocationProvider,
        errorCallback: ErrorCallback,
        protected val executors: Executors,
) : BaseApiManager(connection, lastLocationProvider, errorCallback), RunsApi {

    /**
     * Entries that are not JSON objects are skipped, so the result can be shorter than the input
     * array.
     */
    open fun parseRuns(runs: JSONArray): ArrayList<Run> {
        val parsedRuns = arrayListOf<Run>()
        for (i in 0 until runs.length()) {
            runs.optJSONObject(i)?.let { run ->
                parsedRuns.add(Run(run))
            }
        }

        return parsedRuns
    }

    override fun getAvailableRuns(callback: AvailableRunsCallback) {
        val path = PATH_AVAILABLE_RUNS
        val wrappedResponse = connection.sendAPIGetRequest(path, 0)
        // The plain let also runs on a null array, so a missing response, a missing key or an
        // empty array all take the failure branch.
        wrappedResponse?.jsonContent?.optJSONArray(PARAM_NAME_RUNS).let { runs ->
            if (runs.isNullOrEmpty()) {
                val responseCode = extractReturnCode(wrappedResponse?.jsonContent)
                val message = extractMessage(wrappedResponse?.jsonContent)
                callback.onAvailableRunsFailure(responseCode, message)
            } else {
                val availableRuns = parseRuns(runs!!)
                availableRuns.sortRuns()
                callback.onAvailableRunsSuccess(availableRuns)
            }
        }
    }

    /**
     * Merges the listed runs with an optional started run into one sorted list; a missing key adds
     * nothing, so a failed request yields an empty list.
     */
    override fun getRunsById(runIds: Collection<Long>): Collection<Run> {
        val path = PATH_GET_WITH_OPEN_RUNS_BY_IDS + buildQueryParams(runIds)
        val wrappedResponse = connection.sendAPIGetRequest(path, 0)
        val runs = wrappedResponse?.jsonContent?.optJSONArray(PARAM_NAME_RUNS)?.let {
            parseRuns(it)
        }
        val startedRun = wrappedResponse?.jsonContent?.optJSONObject(PARAM_NAME_STARTED_RUN)?.let {
            Run(it)
        }
        return mutableListOf<Run>().apply {
            runs?.let { addAll(it) }
            startedRun?.let { add(it) }
            sortRuns()
        }
    }

    override fun chooseRun(id: Long, callback: ResultCallback<AcceptRunResult>) {
        val path = PATH_RUNS + id + ASSIGN
        val response = connection.sendAPIPutRequest(path, null, 0)
        // A non-null object means success, and otherwise the error details are first read from
        // that null result.
        val responseJsonObject = handleGeneralResponse(ResponseData(response, path, null), null)
        if (responseJsonObject != null) {
            executors.mainThread().execute {
                callback.onResult(AcceptRunResult())
            }
        } else {
            var responseCode = extractReturnCode(responseJsonObject)
            var responseMessage = extractMessage(responseJsonObject)
            // The raw response body is read instead only when the first lookup gives code -1 with
            // a blank message.
            if (responseCode == -1) {
                if (responseMessage.isNullOrBlank()) {
                    val jsonContent = response.jsonContent
                    responseCode = extractReturnCode(jsonContent)
                    responseMessage = extractMessage(jsonContent)
                }
            }

            executors.mainThread().execute {
                // A code that matches no Error entry gives a null error in the result.
                val acceptError = AcceptRunResult.Error.values().find { it.errorCode == responseCode }
                callback.onResult(AcceptRunResult(acceptError, responseMessage))
            }
        }
    }

    companion object {
        const val ASSIGN = "/assign"

        const val PARAM_NAME_RUNS = "runs"
        const val PARAM_NAME_STARTED_RUN = "started_run"

        const val PATH_RUNS = "/runs/"

        const val PATH_AVAILABLE_RUNS = "${PATH_RUNS}unassigned"

        const val PATH_GET_WITH_OPEN_RUNS_BY_IDS = "${PATH_RUNS}batch_get_with_open"

        /**
         * For ids 3 and 7 this builds "?run_ids[]=3&run_ids[]=7", with dropLast removing the
         * trailing ampersand; an empty collection drops the lone question mark and leaves an empty
         * string.
         */
        @VisibleForTesting
        fun buildQueryParams(runIds: Collection<Long>): String {
            return buildString {
                append("?")
                runIds.forEach { id ->
                    append("run_ids[]=$id&")
                }
            }.dropLast(1)
        }
    }
}
