/*
 * Keeps log entries in a concurrent queue in insertion order, with no persistence.
 * deleteByTimeMsAndSize ignores its arguments and drops everything. createLogFile generates
 * synchronously and passes the result, which may be null, to the callback.
 */
package evlaria.logging.db

import android.content.Context
import java.util.concurrent.ConcurrentLinkedQueue

internal class LogMemoryStorage : LogStorage{
    private val logQueue : ConcurrentLinkedQueue<LogBringg> = ConcurrentLinkedQueue()

    override fun add(logBringg: LogBringg) {
        logQueue.add(logBringg)
    }

    override fun clear() {
        logQueue.clear()
    }

    override fun createLogFile(context: Context, statusString: String, callback: LogFileCallback) {
        callback.onResult(
            LogFileGenerator().generateLogFile(context, getAllLog(), statusString)
        )
    }

    override fun delete(context: Context) = clear()

    override fun deleteByTimeMsAndSize(timeCreated: Long, maxLogSizeInBytes: Long) {
        clear()
    }

    override fun getAllLog(): List<LogBringg> {
        // Returns a copy, so callers get a snapshot that later adds or clears do not change.
        return logQueue.toMutableList()
    }

}
