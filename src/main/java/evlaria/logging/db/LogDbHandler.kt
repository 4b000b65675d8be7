/*
 * Runs log database work on one background thread. Callers post messages, and handleMessage runs
 * them one at a time in arrival order, so inserts, trims and file creation never overlap. create
 * starts a dedicated HandlerThread and binds the handler to its looper.
 */
package evlaria.logging.db

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message

/**
 * Runs the log database work of a [LogRoomDB] one message at a time on its own thread:
 * 2 clears, 3 inserts, 4 trims by time and size, 6 writes the log file.
 */
internal class LogDbHandler(looper: Looper, private val logRoomDB: LogRoomDB) : Handler(looper) {

    fun add(logBringg: LogBringg) {
        sendMessage(obtainMessage(3, logBringg))
    }

    override fun handleMessage(msg: Message) {
        when (msg.what) {
            2 -> logRoomDB.clearAll()
            3 -> logRoomDB.insert(msg.obj as LogBringg)
            // msg.obj must have the type its code expects; a mismatch throws ClassCastException on
            // the handler thread.
            4 -> (msg.obj as LogDeleteRequestData).let {
                logRoomDB.deleteLogsIfOverflow(it.timeCreateToDelete, it.maxLogSizeInByte)
            }
            6 -> (msg.obj as CreateLogFileRequest).let {
                // The callback runs on the handler thread, not on the caller's, after all stored
                // logs have been read.
                it.callback.onResult(LogFileGenerator().generateLogFile(it.context, logRoomDB.getAllLog(), it.statusString))
            }
        }
    }

    companion object {
        fun create(logRoomDB: LogRoomDB): LogDbHandler {
            val thread = HandlerThread("LogDbHandler")
            thread.start()
            return LogDbHandler(thread.looper, logRoomDB)
        }
    }
}
