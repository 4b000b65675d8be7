/*
 * Forwards every LogStorage call to a replaceable backing storage, which starts in memory.
 * switchTo trims the new storage, copies the buffered entries into it and then makes it current.
 * delete clears the current storage and resets to a fresh in-memory one.
 */
package evlaria.logging.db

import android.content.Context
import evlaria.util.annotations.Mockable
import java.util.concurrent.TimeUnit

@Mockable
internal open class LogHybridStorage(
        private var storage: LogStorage = LogMemoryStorage()
) : LogStorage {

    companion object{
        /**
         * 1024 * 1024 = 1,048,576 bytes, the size cap applied when switching.
         */
        internal const val MAX_LOG_SIZE_IN_BYTES = 1024 * 1024L
    }

    override fun add(logBringg: LogBringg) {
        storage.add(logBringg)
    }

    override fun clear() {
        storage.clear()
    }

    override fun createLogFile(context: Context, statusString: String, callback: LogFileCallback) {
        storage.createLogFile(context, statusString, callback)
    }

    override fun delete(context: Context) {
        storage.delete(context)
        // After delete, new entries go to memory until switchTo is called again.
        storage = LogMemoryStorage()
    }

    override fun deleteByTimeMsAndSize(timeCreated: Long, maxLogSizeInBytes: Long) {
        storage.deleteByTimeMsAndSize(timeCreated, maxLogSizeInBytes)
    }

    override fun getAllLog(): List<LogBringg> {
        return storage.getAllLog()
    }

    fun switchTo(newStorage: LogStorage) {
        // trim old logs in the new storage, then move the current logs over
        newStorage.deleteByTimeMsAndSize(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(1L), MAX_LOG_SIZE_IN_BYTES)
        storage.getAllLog().forEach {
            newStorage.add(it)
        }
        // The old storage is emptied so the moved entries exist only in the new one.
        storage.clear()

        storage = newStorage
    }
}
