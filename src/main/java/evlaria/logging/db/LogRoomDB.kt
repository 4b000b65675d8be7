/*
 * Stores log entries in an encrypted Room database through a DAO, and sends the LogStorage write,
 * prune, clear and file requests to a handler so they run one after another instead of on the
 * caller. The handler is built with this instance. The @WorkerThread methods below catch every DAO
 * exception and log it instead of throwing, so a broken database never crashes the app. Only
 * delete() skips the handler and works on the database file directly.
 */
package evlaria.logging.db

import android.content.Context
import android.os.Handler
import androidx.annotation.VisibleForTesting
import androidx.annotation.WorkerThread
import evlaria.logging.BringgLog
import evlaria.storage.db.SecureRoomDatabaseBuilder
import evlaria.util.Utils
import evlaria.util.annotations.Mockable

/**
 * A wrapper for the log DB
 * This class purpose is to avoid database overload and handle DB failures
 * Using [Handler] to make sure each DB operation is done one at a time
 */
@Mockable
class LogRoomDB @VisibleForTesting internal constructor(private val dataBase: LogBringgDao) : LogStorage {
    constructor(context: Context, dbPassword: ByteArray) :
            this(SecureRoomDatabaseBuilder(context, dbPassword).build(LogDataBase::class.java, "LOG_DATABASE_NAME").logBringgDao())

    /**
     * The handler is created during construction and holds a reference to this object, so each
     * instance has its own queue.
     */
    private val handler: LogDbHandler = LogDbHandler.create(this)

    override fun add(logBringg: LogBringg) {
        handler.add(logBringg)
    }

    override fun deleteByTimeMsAndSize(timeCreated: Long, maxLogSizeInBytes: Long) {
        // Message code 4 carries the cutoff time and the size cap. deleteLogsIfOverflow only
        // prunes when the estimated size is over the cap.
        handler.sendMessage(handler.obtainMessage(4, LogDeleteRequestData(timeCreated, maxLogSizeInBytes)))
    }

    override fun clear() {
        // drop pending work before queueing the clear
        handler.removeMessages(2)
        handler.removeMessages(3)
        handler.removeMessages(4)
        handler.removeMessages(5)
        // The clear is posted after the pending codes are removed, so it cannot be followed by
        // stale inserts or deletes that were queued before the call.
        handler.sendMessage(handler.obtainMessage(2))
    }

    override fun createLogFile(context: Context, statusString: String, callback: LogFileCallback) {
        handler.sendMessage(handler.obtainMessage(6, CreateLogFileRequest(context, statusString, callback)))
    }

    override fun delete(context: Context) {
        // This bypasses the handler, so queued work may still reach the same database after the
        // file is removed.
        context.deleteDatabase("LOG_DATABASE_NAME")
    }

    @WorkerThread
    fun insert(logBringg: LogBringg) {
        try {
            dataBase.insert(logBringg)
        } catch (e: Exception) {
            // When any insert fails, persistent logging is switched off, old rows are pruned and
            // the error is reported as non-fatal. The entry itself is dropped.
            BringgLog.disablePersistentLog()
            clearOldLogs()
            BringgLog.nonFatal(e)
        }
    }

    @WorkerThread
    fun deleteLogsIfOverflow(timeCreated: Long, maxLogSizeInBytes: Long) {
        try {
            // For example, 10,000 rows × 48 = 480,000 bytes, which is over a 400,000 cap, so rows
            // are deleted by time. If the row count itself fails, the code treats it as an
            // overflow so the deletion still runs.
            val isDBSizeOverflow = try {
                // each row is estimated at 48 bytes
                dataBase.numberOfRows * 48L > maxLogSizeInBytes
            } catch (e: Exception) {
                BringgLog.error(TAG, "isDBSizeOverflow: ${e.message}")
                true
            }

            if (isDBSizeOverflow) {
                dataBase.deleteByTimeCreated(timeCreated)
            }
        } catch (e: java.lang.Exception) {
            BringgLog.error(TAG, "error deleting by time created [$timeCreated], error=${Utils.stackTraceToString(e)}")
        }
    }

    @WorkerThread
    fun clearAll() {
        try {
            dataBase.clearAll()
        } catch (e: Exception) {
            BringgLog.error(TAG, "clearAll: ${e.message}")
        }
    }

    @WorkerThread
    fun clearOldLogs() {
        try {
            dataBase.removeOldLogs()
        } catch (e: Exception) {
            BringgLog.error(TAG, "removeOldLogs: ${e.message}")
        }
    }

    @WorkerThread
    override fun getAllLog(): List<LogBringg> {
        return try {
            // On failure this returns an empty list, so callers cannot tell a database error from
            // having no logs.
            dataBase.all
        } catch (e: Exception) {
            BringgLog.error(TAG, "getAllLog: ${e.message}")
            emptyList()
        }
    }

    companion object {
        private const val TAG = "LogRoomDB"
    }
}
