/*
 * Turns each level call into one LogBringg row stamped with the current time and hands that row to
 * the storage.
 */
package evlaria.logging.logger

import android.util.Log
import evlaria.logging.db.LogBringg
import evlaria.logging.db.LogStorage

/**
 * Writes every log line, with its time and level, into the log storage that log files are made of.
 */
class PersistentLogger(private val logStorage: LogStorage) : BringgLogger {

    private fun store(level: String, tag: String, message: String) {
        val now = System.currentTimeMillis()
        // The Date text and timeCreated come from one clock read; debug("Net", "ok") stores a line
        // that ends with " D/Net: ok".
        logStorage.add(LogBringg(log = "${java.util.Date(now)} $level/$tag: $message", timeCreated = now))
    }

    override fun debug(tag: String, message: String) = store("D", tag, message)

    override fun info(tag: String, message: String) = store("I", tag, message)

    override fun warn(tag: String, message: String) = store("W", tag, message)

    override fun error(tag: String, message: String) = store("E", tag, message)

    /**
     * A throwable is stored as one E line that holds its stack trace.
     */
    override fun nonFatal(t: Throwable) = store("E", t.logTag(), Log.getStackTraceString(t))
}
