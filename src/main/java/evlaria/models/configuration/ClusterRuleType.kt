/*
 * Maps integer ids to cluster rule kinds and decides whether a rule covers a given waypoint of a
 * task. Unknown ids fall back to NONE, which never applies.
 */
package evlaria.models.configuration

import evlaria.models.Task.TASK_TYPE_ID_DROP_OFF
import evlaria.models.Task.TASK_TYPE_ID_PICKUP
import evlaria.models.tasks.Task
import evlaria.models.tasks.Waypoint

enum class ClusterRuleType(private val id: Int) {
    NONE(0),
    PICKUP(1),
    DROPOFF(2),
    WAREHOUSE(3),
    CUSTOMER(4),
    FIRST(5),
    LAST(6),
    ALL(7);

    companion object {
        @JvmStatic
        fun getById(id: Int): ClusterRuleType = values().firstOrNull { it.id == id } ?: NONE
    }

    /**
     * PICKUP passes if the task type, the waypoint option or the waypoint's pickup inventory fits;
     * for example, a drop-off task whose waypoint holds pickup inventory still passes. DROPOFF
     * mirrors this with the drop-off checks.
     */
    fun isApplicable(task: Task, waypoint: Waypoint): Boolean {
        if (this == NONE) {
            return false
        }
        // Null ids become -1 so the comparisons below need no null checks.
        val taskTypeId = task.taskTypeId ?: -1
        val pickupDropOffOption = waypoint.pickupDropOffOption ?: -1
        when (this) {
            // ALL falls through to the final true for every waypoint.
            ALL -> {
            }
            PICKUP -> if (TASK_TYPE_ID_PICKUP != taskTypeId
                && Waypoint.PICKUP_TYPE != pickupDropOffOption
                && !waypoint.containsPickupInventory()
            ) {
                return false
            }
            DROPOFF -> if (TASK_TYPE_ID_DROP_OFF != taskTypeId
                && Waypoint.DROP_OFF_TYPE != pickupDropOffOption
                && !waypoint.containsDropoffInventory()
            ) {
                return false
            }
            WAREHOUSE -> return task.isWarehouseWayPoint(waypoint.id)
            CUSTOMER -> return task.isCustomerWayPoint(waypoint.id)
            FIRST -> return task.isFirst(waypoint.id)
            LAST -> return task.isLast(waypoint.id)
            else -> return false
        }
        return true
    }
}
