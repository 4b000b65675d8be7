/*
 * Gives callers access to the LogStorage that logs are persisted to.
 */
package evlaria.logging.db

interface LogStorageProvider {
    val logStorage: LogStorage
}
