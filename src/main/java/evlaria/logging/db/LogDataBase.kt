/*
 * Room generates the implementation, and callers reach the LogBringg table only through the one
 * DAO getter.
 */
package evlaria.logging.db

import androidx.room.Database
import androidx.room.RoomDatabase

/**
 * The encrypted Room database of the persistent logs.
 */
@Database(entities = [LogBringg::class], version = 1, exportSchema = false)
abstract class LogDataBase : RoomDatabase() {
    abstract fun logBringgDao(): LogBringgDao
}
