/*
 * Persists the millisecond timestamp of the last successful log upload.
 */
package evlaria.logging.report

interface LogsReportTimeStorage {
    fun setLastLogsSentAt(timestamp: Long)

    fun getLastLogsSentAt(): Long
}
