/*
 * Indexes task geofences by waypoint and records which waypoints belong to each task. As a
 * location listener, it checks every stored geofence against each new position on the computation
 * executor. It calls the region monitor's enter trigger for enter geofences that contain the
 * point, and its exit trigger for exit geofences that do not. Clearing a task or a waypoint
 * removes its geofences from later checks.
 */
package evlaria.location.regiondetection

import android.location.Location
import com.google.android.gms.location.LocationListener
import evlaria.location.geofence.BringgGeofence
import evlaria.location.geofence.TaskGeofence
import evlaria.util.Executors
import evlaria.util.LocationUtil
import evlaria.util.annotations.Mockable
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentMap
import kotlin.math.roundToInt

@Mockable
internal open class WaypointLocationTracker(
    private val regionMonitor: RegionMonitor,
    private val executors: Executors
) : LocationListener {
    private val waypointGeofenceCollection: ConcurrentMap<Long, Set<TaskGeofence>> = ConcurrentHashMap()
    private val taskWaypoints: ConcurrentMap<Long, Set<Long>> = ConcurrentHashMap()

    fun add(geofenceList: Collection<BringgGeofence>) {
        // Only TaskGeofence entries are kept, and other geofence types are ignored. Sets are
        // replaced with new ones through plus rather than changed in place.
        geofenceList.filterIsInstance(TaskGeofence::class.java).forEach { taskGeofence ->
            taskWaypoints[taskGeofence.taskId] = taskWaypoints[taskGeofence.taskId]?.plus(taskGeofence.wayPointId) ?: hashSetOf(taskGeofence.wayPointId)
            waypointGeofenceCollection[taskGeofence.wayPointId] = waypointGeofenceCollection[taskGeofence.wayPointId]?.plus(taskGeofence) ?: hashSetOf(taskGeofence)
        }
    }

    fun clearTask(taskId: Long) {
        // A task with no recorded waypoints leaves the geofence map unchanged.
        taskWaypoints[taskId]?.forEach { clearWaypoint(it) }
    }

    fun clearWaypoint(wayPointId: Long) {
        waypointGeofenceCollection.remove(wayPointId)
    }

    override fun onLocationChanged(location: Location) {
        if (location == null) return
        executors.computation().execute {
            waypointGeofenceCollection.values.forEach { taskGeofences ->
                taskGeofences.forEach { taskGeofence ->
                    val inCircle =
                        LocationUtil.isWithinDistance(taskGeofence.latitude, taskGeofence.longitude, location.latitude, location.longitude, taskGeofence.radius.roundToInt())
                    // A trigger fires on every update while its condition holds, so a point that
                    // stays inside an enter geofence triggers again on each new location. The
                    // radius is rounded before the check, for example 12.6 becomes 13.
                    if (taskGeofence.isEnterTransition() && inCircle) {
                        regionMonitor.onTriggerForEnterRegion(SmartAlert.TRIGGER_TYPE_LOCATION)
                    } else if (taskGeofence.isExitTransition() && !inCircle) {
                        regionMonitor.onTriggerForExitRegion(SmartAlert.TRIGGER_TYPE_LOCATION)
                    }
                }
            }
        }
    }
}
