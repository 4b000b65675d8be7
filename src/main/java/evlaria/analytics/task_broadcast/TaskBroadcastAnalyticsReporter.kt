/*
 * Turns each of the four callbacks into a TaskBroadcastEvent, using the matching type code and the
 * current time. It then queues that event through AnalyticsJobService.enqueueWork with the stored
 * Context. Nothing is built or queued except through these callbacks.
 */
package evlaria.analytics.task_broadcast

import android.content.Context
import evlaria.analytics.AnalyticsJobService
import evlaria.util.annotations.Mockable

@Mockable
open class TaskBroadcastAnalyticsReporter(private val context: Context) :
    TaskBroadcastAnalytics {

  override fun onDisplayed(taskId: Long) {
    report(TaskBroadcastEvent(taskId, TaskBroadcastEvent.EVENT_TYPE_DISPLAYED))
  }

  override fun onAccepted(taskId: Long) {
    report(TaskBroadcastEvent(taskId, TaskBroadcastEvent.EVENT_TYPE_ACCEPT))
  }

  override fun onRejected(taskId: Long) {
    report(TaskBroadcastEvent(taskId, TaskBroadcastEvent.EVENT_TYPE_REJECT))
  }

  override fun onDismissed(taskId: Long) {
    report(TaskBroadcastEvent(taskId, TaskBroadcastEvent.EVENT_TYPE_DISMISS))
  }

  /**
   * Every callback goes through this method. The event's time is fixed when the event is built,
   * before it is queued.
   */
  internal fun report(event: TaskBroadcastEvent) {
    AnalyticsJobService.enqueueWork(context, event)
  }

  companion object {
    const val TAG = "TaskBroadcastAnalytics"
  }
}
