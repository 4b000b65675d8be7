/*
 * Decides when to upload device logs and remembers the last upload. reportIfNeeded runs on the
 * network executor: it fetches when the server last asked for logs and compares that with the
 * stored last-sent time. If the request is newer, it builds a log file headed by appStatus and
 * passes it to sendLogFile. sendLogFile uploads on the network executor and stores the timestamp
 * only when the upload succeeds.
 */
package evlaria.logging.report

import android.content.Context

import androidx.annotation.VisibleForTesting

import evlaria.SDKExecutors
import evlaria.connection.http.api.LogsReportApi
import evlaria.location.activityDetection.UserProvider
import evlaria.logging.BringgLog
import evlaria.logging.db.LogFile
import evlaria.logging.db.LogStorageProvider
import evlaria.providers.ConfigProvider
import evlaria.storage.kvs.BringgKeyValueStorage
import evlaria.util.TimeUtil
import evlaria.util.Utils
import evlaria.util.annotations.Mockable

@Mockable
open class LogsReportSupervisor(private val context: Context,
                                private val userProvider: UserProvider,
                                private val configProvider: ConfigProvider,
                                private val api: LogsReportApi,
                                private val keyValueStorage: BringgKeyValueStorage,
                                private val sdkExecutors: SDKExecutors,
                                private val logStorageProvider: LogStorageProvider) : LogsReportTimeStorage {

    companion object {
        const val TAG = "LogsReportSupervisor"

        const val KEY_LAST_LOGS_SENT_AT = "last_logs_sent_at"
    }

    @VisibleForTesting
    val appStatus: String
        get() {
            // A null merchant yields the text "null" here, because Kotlin's nullable toString does
            // not throw.
            val merchantId = configProvider.getConfiguration().merchant?.id.toString()
            val versionName = Utils.getVersionName(context)
            return "PackageName: ${context.packageName}\n" +
                    "Version: $versionName\n" +
                    "UserID: ${userProvider.userId}\n" +
                    "MerchantId: $merchantId\n"
        }

    /**
     * The setter and getter share this one key, so the stored value is the upload marker that
     * reportIfNeeded compares against.
     */
    override fun setLastLogsSentAt(timestamp: Long) = keyValueStorage.save(KEY_LAST_LOGS_SENT_AT, timestamp)

    override fun getLastLogsSentAt(): Long = keyValueStorage.getLong(KEY_LAST_LOGS_SENT_AT)

    @VisibleForTesting
    fun getTimeFromServerDateString(response: LastLogRequestedAtResponse): Long {
        return TimeUtil.getTimeFromServerDateString(response.lastLogsRequestedAt)
    }

    fun reportIfNeeded() {
        sdkExecutors.network().execute {
            val lastLogsRequested = api.getLastLogsRequestedAt()
            if (lastLogsRequested != null) {
                val remoteTimestamp = getTimeFromServerDateString(lastLogsRequested)
                // The comparison is strict. For example, a remote value of 1000 against a stored
                // 900 sends logs, while a stored 1000 skips them.
                if (remoteTimestamp > getLastLogsSentAt()) {
                    // The server's timestamp is stored instead of the current time. After a
                    // successful send, the next check finds the two values equal and skips until
                    // the server requests logs again.
                    logStorageProvider.logStorage.createLogFile(context, appStatus) { logFile ->
                        sendLogFile(logFile, remoteTimestamp)
                    }
                }
            } else {
                BringgLog.error(TAG, "failed to getLastLogsSentAt value from remote")
            }
        }
    }

    @JvmOverloads
    fun sendLogFile(logFile: LogFile?, reportedAtTimestamp: Long = System.currentTimeMillis()) {
        // A null file is only logged: nothing is sent and the stored timestamp stays the same.
        logFile ?: return BringgLog.error(TAG, "logFile is null")

        sdkExecutors.network().execute {
            // On a failed upload the timestamp is not saved, so a later reportIfNeeded retries the
            // same request.
            if (api.sendLogs(logFile.bytes)) {
                setLastLogsSentAt(reportedAtTimestamp)
            }
        }
    }
}
