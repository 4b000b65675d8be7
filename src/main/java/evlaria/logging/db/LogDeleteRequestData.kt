/*
 * Carries a creation-time cutoff and a byte limit for trimming stored logs.
 */
package evlaria.logging.db

internal data class LogDeleteRequestData (
        val timeCreateToDelete: Long,
        val maxLogSizeInByte: Long
)
