/*
 * Creates map-view analytics events with type MAP_VIEW_TYPE, trigger MANUAL and application state
 * 0, stamped with the current time at construction; only the action is required, and the task and
 * way point ids default to null.
 */
package evlaria.analytics.events

import com.google.gson.JsonObject
import evlaria.analytics.TaskEvent
import evlaria.analytics.TaskEvent.Companion.Triggers
import evlaria.analytics.TaskEvent.Companion.Types
import evlaria.util.annotations.Mockable

/**
 * This analytics event relates to the map view.
 */
@Mockable
open class MapViewEvent : TaskEvent {

    companion object {

        /**
         * Same value as TaskEvent.Actions.DISPLAYED.
         */
        const val ACTION_DISPLAYED: Int = 0

        const val ACTION_MARKER_CLICKED: Int = 1

        const val ACTION_TASK_CARD_SWIPED: Int = 2

        const val ACTION_NAVIGATE: Int = 3

        const val ACTION_SHOW_TASK_DETAILS: Int = 4
    }

    constructor(
            action: Int,
            taskId: Long? = null,
            waypointId: Long? = null
    ) : super(taskId,
            waypointId,
            Types.MAP_VIEW_TYPE,
            action,
            System.currentTimeMillis(),
            0,
            Triggers.MANUAL,
            extras = JsonObject()
    )
}
