/*
 * Wraps app-side waypoint update data and takes the task and waypoint ids from it.
 */
package evlaria.content.actions

import evlaria.models.WayPointUpdatedDataFromApp

class WaypointUpdateAsyncRequestData(val data: WayPointUpdatedDataFromApp) : WaypointActionAsyncRequestData(data.taskId, data.wayPointId)
