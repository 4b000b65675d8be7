/*
 * Creates start-task-reminder analytics events with type START_TASK_REMINDER_TYPE, and passes the
 * caller's ids, action, timestamp, application state and trigger to TaskEvent. The companion codes
 * are action values. addExtraProperties adds the reminder lead time and the auto-start setting to
 * extras, and must run before the event is serialized for them to appear.
 */
package evlaria.analytics.events

import com.google.gson.JsonObject
import evlaria.analytics.TaskEvent
import evlaria.analytics.TaskEvent.Companion.Types

/**
 * This analytics event relates to start task reminder for new order.
 */
open class StartTaskReminderEvent constructor(
    taskId: Long,
    wayPointId: Long,
    action: Int,
    actionTimestamp: Long,
    applicationState: Int,
    trigger: Int
) : TaskEvent(
    taskId,
    wayPointId,
    Types.START_TASK_REMINDER_TYPE,
    action,
    actionTimestamp,
    applicationState,
    trigger,
    extras = JsonObject()
) {
    companion object {
        const val ACTION_START: Int = 1

        const val ACTION_VIEW_ORDER: Int = 2

        const val ACTION_DISMISS: Int = 3
    }

    open fun addExtraProperties(
        timeToReminderBeforeStartTask: Int,
        autoStart: Int
    ) {
        extras.addProperty("time_to_remind_before_start_task", timeToReminderBeforeStartTask)
        extras.addProperty("automatic_start", autoStart)
    }
}
