/*
 * Declares actions on clusters of waypoints. The pickup steps return LiveData, while finishing
 * cluster waypoints or a whole cluster task reports through a callback. finishClusterWaypoints
 * takes waypoint ids grouped under their task id.
 */
package evlaria.tasks.cluster

import androidx.lifecycle.LiveData
import evlaria.content.ResultCallback
import evlaria.driver.model.result.ClusterActionResult
import evlaria.driver.model.result.PickupActionResult
import evlaria.models.tasks.Waypoint

interface ClusterActions {

    fun arrivePickup(waypoints: Collection<Waypoint>): LiveData<PickupActionResult>

    fun startPickup(waypoints: Collection<Waypoint>): LiveData<PickupActionResult>

    fun finishPickup(waypoints: Collection<Waypoint>): LiveData<PickupActionResult>

    fun finishClusterWaypoints(taskWaypointIds: Map<Long, Collection<Long>>, callback: ResultCallback<ClusterActionResult>)

    fun finishClusterTask(taskId: Long, callback: ResultCallback<ClusterActionResult>)
}
