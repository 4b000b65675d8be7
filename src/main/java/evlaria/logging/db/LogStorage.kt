/*
 * The contract of the log store. Lines are added, read back, trimmed or cleared, and turned into a
 * file that is delivered through a callback; delete takes a Context, unlike clear.
 */
package evlaria.logging.db

import android.content.Context

/**
 * Keeps the app's log lines until they are written into a log file.
 */
interface LogStorage {
    fun add(logBringg: LogBringg)

    /**
     * Removes the logs created before [timeCreated] once the stored logs exceed [maxLogSizeInBytes].
     */
    fun deleteByTimeMsAndSize(timeCreated: Long, maxLogSizeInBytes: Long)

    fun clear()

    fun createLogFile(context: Context, statusString: String, callback: LogFileCallback)

    fun delete(context: Context)

    fun getAllLog(): List<LogBringg>
}
