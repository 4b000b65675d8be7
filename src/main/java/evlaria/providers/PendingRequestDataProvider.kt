/*
 * Reports the pending request queue: its count, emptiness, and whether and when a retry is
 * scheduled.
 */
package evlaria.providers

internal interface PendingRequestDataProvider : PendingTaskRequestDataProvider {

    val pendingRequestCount: Int

    val nextRetrySchedule: Long

    fun isEmpty(): Boolean

    fun wasRetryScheduled(): Boolean

}
