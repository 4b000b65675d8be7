/*
 * Declares the feedback upload contract and the request keys, path and log file name its
 * implementation sends them under.
 */
package evlaria.connection.http.api

internal interface FeedbackApi {

    companion object {
        const val PARAM_KEY_FEEDBACK = "feedback"
        const val PARAM_KEY_LOG = "log"
        const val FEEDBACK_API_PATH = "/driver_feedback"
        const val LOG_FILENAME = "logs.gz"
    }

    fun sendFeedback(feedback: String, compressedLogs: ByteArray?): Boolean
}
