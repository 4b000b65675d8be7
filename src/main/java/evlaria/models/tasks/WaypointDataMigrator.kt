package evlaria.models.tasks

import evlaria.logging.BringgLog
import evlaria.util.annotations.Mockable
import java.util.LinkedList

/**
 * Compares a task's current waypoints with updated waypoints and carries
 * local data over to the updated waypoints so it is not overwritten.
 */
@Mockable
open class WaypointDataMigrator {

    private val TAG = "WaypointUpdateEventHandler"

    open fun migrateLocalWaypointData(task: Task, waypointList: List<Waypoint>): List<Waypoint> {
        return migrateLocalWaypointData(task.wayPoints, waypointList)
    }

    internal fun migrateLocalWaypointData(waypoints: List<Waypoint>, updatedWaypoints: List<Waypoint>): List<Waypoint> {

        val updatedWaypointsList = LinkedList<Waypoint>()
        // Waypoints sharing an id collapse to the last one in the list.
        val existingWaypointMap = waypoints.associateBy { it.id }
        // Only waypoints present in updatedWaypoints are returned; ones that exist only locally
        // are dropped.
        updatedWaypoints.forEach { newWaypoint ->
            val existing = existingWaypointMap[newWaypoint.id]

            // Added before migration, so the returned list holds the same objects that are mutated
            // below.
            if (existing != newWaypoint) {
                BringgLog.info(TAG, "waypoint updated,\nexisting=$existing\nupdated=$newWaypoint")
                updatedWaypointsList.add(newWaypoint)
            }

            //no existing waypoint => it's just a new waypoint
            if (existing == null) {
                BringgLog.info(TAG, "found new waypoint, newWaypoint=$newWaypoint")
                // Nothing local to carry over for a waypoint that had no previous copy.
                return@forEach
            }

            // migrate some old values


            // fill times the updated waypoint doesn't have yet
            if (existing.startedTime != 0L && newWaypoint.startedTime == 0L)
                newWaypoint.setStartedTime(existing.startedTime)

            if (existing.checkinTime != 0L && newWaypoint.checkinTime == 0L)
                newWaypoint.setCheckInTime(existing.checkinTime)

            if (existing.checkoutTime != 0L && newWaypoint.checkoutTime == 0L)
                newWaypoint.setCheckoutTime(existing.checkoutTime)

            if (existing.etaTime != 0L && newWaypoint.etaTime == 0L)
                // Copies the eta string, not the eta time itself.
                newWaypoint.setEtaString(existing.eta)

            // keep the local address type when it differs
            if (existing.addressType != newWaypoint.addressType)
                newWaypoint.addressType = existing.addressType

            // a done waypoint is not set back to not done, restore the local status
            if (existing.isDone && !newWaypoint.isDone)
                newWaypoint.status = existing.status

        }

        // Waypoints equal to their existing copy are left out, so an unchanged update returns an
        // empty list.
        return updatedWaypointsList
    }
}
