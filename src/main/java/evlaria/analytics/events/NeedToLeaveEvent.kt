/*
 * Creates need-to-leave analytics events with type NEED_TO_LEAVE_TYPE and an empty extras object,
 * and passes every other field straight to TaskEvent. START and SNOOZE are action values, and
 * addExtraProperties records one boolean setting in extras.
 */
package evlaria.analytics.events

import com.google.gson.JsonObject
import evlaria.analytics.TaskEvent
import evlaria.analytics.TaskEvent.Companion.Types

/**
 * This analytics event relates to need to leave for new order.
 */
open class NeedToLeaveEvent constructor(
    taskId: Long,
    wayPointId: Long,
    action: Int,
    actionTimestamp: Long,
    applicationState: Int,
    trigger: Int
) : TaskEvent(
    taskId,
    wayPointId,
    Types.NEED_TO_LEAVE_TYPE,
    action,
    actionTimestamp,
    applicationState,
    trigger,
    extras = JsonObject()
) {
    companion object {
        const val START: Int = 1

        const val SNOOZE: Int = 2

    }

    open fun addExtraProperties(forbidDriverConfigureNeedToLeaveAlerts: Boolean) {
        extras.addProperty(
            "forbid_driver_configure_need_to_leave_alerts",
            forbidDriverConfigureNeedToLeaveAlerts
        )
    }
}
