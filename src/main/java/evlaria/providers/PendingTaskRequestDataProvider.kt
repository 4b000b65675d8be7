/*
 * Answers whether pending calls exist for any task, or for one task id.
 */
package evlaria.providers

internal interface PendingTaskRequestDataProvider {

    fun hasPendingTaskRelatedCalls(): Boolean

    fun hasPendingCalls(taskId: Long): Boolean

}
