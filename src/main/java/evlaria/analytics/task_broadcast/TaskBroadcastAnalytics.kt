/*
 * Receives callbacks for a broadcast task, each identified by its task id.
 */
package evlaria.analytics.task_broadcast

interface TaskBroadcastAnalytics {
  fun onDisplayed(taskId: Long)

  fun onAccepted(taskId: Long)

  fun onRejected(taskId: Long)

  fun onDismissed(taskId: Long)
}
