/*
 * Creates start-task-suggestion analytics events with type START_TASK_SUGGESTION_TYPE, and passes
 * all other fields to TaskEvent. ACTION_START and ACTION_DISMISS are action codes, and
 * addExtraProperties stores the auto-start value under automatic_start in extras.
 */
package evlaria.analytics.events

import com.google.gson.JsonObject
import evlaria.analytics.TaskEvent
import evlaria.analytics.TaskEvent.Companion.Types

/**
 * This analytics event relates to base suggestion for new order.
 */
open class StartTaskSuggestionEvent constructor(
    taskId: Long,
    wayPointId: Long,
    action: Int,
    actionTimestamp: Long,
    applicationState: Int,
    trigger: Int
) : TaskEvent(
    taskId,
    wayPointId,
    Types.START_TASK_SUGGESTION_TYPE,
    action,
    actionTimestamp,
    applicationState,
    trigger,
    extras = JsonObject()
) {
    companion object {
        const val ACTION_START: Int = 1

        const val ACTION_DISMISS: Int = 2
    }

    open fun addExtraProperties(autoStart: Int) {
        extras.addProperty("automatic_start", autoStart)
    }
}
