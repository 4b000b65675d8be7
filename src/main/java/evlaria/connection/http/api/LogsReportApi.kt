/*
 * Declares log upload and a last-requested-time lookup, both blocking calls that must run off the
 * main thread.
 */
package evlaria.connection.http.api

import androidx.annotation.WorkerThread

import evlaria.logging.report.LastLogRequestedAtResponse

interface LogsReportApi {

    @WorkerThread
    fun sendLogs(compressedLogs: ByteArray): Boolean

    @WorkerThread
    fun getLastLogsRequestedAt(): LastLogRequestedAtResponse?
}
