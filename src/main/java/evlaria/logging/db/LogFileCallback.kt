/*
 * A fun interface, so Kotlin callers can pass a lambda.
 */
package evlaria.logging.db

/**
 * Receives the created log file, or null when it could not be created.
 */
fun interface LogFileCallback {
    fun onResult(logFile: LogFile?)
}
