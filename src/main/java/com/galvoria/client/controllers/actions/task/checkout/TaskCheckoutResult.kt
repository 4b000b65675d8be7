/*
 * Models the possible outcomes of a task checkout as a sealed hierarchy, so a `when` over it can
 * cover every case.
 */
package com.galvoria.client.controllers.actions.task.checkout

import com.galvoria.client.controllers.actions.task.DoneWaypointActionCache
import evlaria.driver.model.result.LeaveWaypointResult
import evlaria.models.Task
import evlaria.models.Waypoint
import evlaria.models.configuration.TaskActionItem
import evlaria.util.annotations.Mockable

@Mockable
sealed class TaskCheckoutResult {
    /**
     * nextWaypoint is nullable, so handlers must also cover Success without a following waypoint.
     */
    data class Success(val task: Task, val nextWaypoint: Waypoint?) : TaskCheckoutResult()
    /**
     * Same fields as AutoCheckoutActions; only the subtype tells the caller how to treat the
     * items.
     */
    data class RequiredActions(
        val task: Task,
        val waypoint: Waypoint,
        val requiredActions: Collection<TaskActionItem>
    ) : TaskCheckoutResult()
    data class AutoCheckoutActions(
        val task: Task,
        val waypoint: Waypoint,
        val autoActions: Collection<TaskActionItem>
    ) : TaskCheckoutResult()
    data class SelectTransportation(
        val task: Task,
        val waypoint: Waypoint,
        val doneWaypointActionCache: DoneWaypointActionCache
    ) : TaskCheckoutResult()
    /**
     * Carries only the error code, with no task or waypoint.
     */
    data class Error(val error: LeaveWaypointResult.ErrorCode) : TaskCheckoutResult()
}
