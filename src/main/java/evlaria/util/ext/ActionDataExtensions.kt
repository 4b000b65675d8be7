package evlaria.util.ext

import evlaria.actions.ActionData
import evlaria.models.Waypoint
import evlaria.models.configuration.TaskActionItem

/**
 * Action data of this action item for the given task and way point (no inventory).
 */
fun TaskActionItem.toActionData(taskId: Long, wayPointId: Long): ActionData = ActionData(taskId, wayPointId, 0L, this)

/**
 * The same action data pointed at one way point of a cluster and that way point's task.
 */
fun ActionData.clusteredTaskActionData(waypoint: Waypoint): ActionData =
    copy(taskId = waypoint.taskId, wayPointId = waypoint.id)
