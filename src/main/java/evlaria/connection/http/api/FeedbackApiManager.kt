/*
 * Sends driver feedback text to the feedback path in one synchronous call, attaching gzip logs as
 * a multipart file when they are given, and reduces the outcome to a Boolean.
 */
package evlaria.connection.http.api

import com.google.gson.JsonObject

import evlaria.ErrorCallback
import evlaria.connection.http.base.HttpConnectionManager
import evlaria.connection.http.models.WrappedResponse
import evlaria.controllers.LastLocationProvider
import evlaria.connection.http.api.FeedbackApi.Companion.FEEDBACK_API_PATH
import evlaria.connection.http.api.FeedbackApi.Companion.LOG_FILENAME
import evlaria.connection.http.api.FeedbackApi.Companion.PARAM_KEY_FEEDBACK
import evlaria.connection.http.api.FeedbackApi.Companion.PARAM_KEY_LOG

internal open class FeedbackApiManager(connection: HttpConnectionManager,
                                       locationProvider: LastLocationProvider,
                                       errorCallback: ErrorCallback)
    : BaseApiManager(connection, locationProvider, errorCallback), FeedbackApi {

    /**
     * Returns false both when no response comes back and when the response reports failure, so
     * callers cannot tell these apart. The method returns only after the connection call yields
     * its response.
     */
    override fun sendFeedback(feedback: String, compressedLogs: ByteArray?): Boolean {
        val params: JsonObject = JsonObject().apply { addProperty(PARAM_KEY_FEEDBACK, feedback) }

        val response: WrappedResponse? = if (compressedLogs == null) {
            connection.sendAPIPostRequest(FEEDBACK_API_PATH, params, 0)
        } else {
            // The logs go in the part named "log" as logs.gz, and the feedback params are sent
            // alongside them.
            connection.sendApiMultipartPost(FEEDBACK_API_PATH, PARAM_KEY_LOG, compressedLogs, params,
                    "application/gzip", LOG_FILENAME, 0)
        }

        return response != null && response.success()
    }
}
