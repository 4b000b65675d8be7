/*
 * Returns JSON extras at three levels: a task, a waypoint within it, and an inventory item.
 */
package evlaria.providers

import org.json.JSONObject

internal interface ExtrasProvider {

    fun getTaskExtras(taskId: Long): JSONObject

    fun getWaypointExtras(taskId: Long, waypointId: Long): JSONObject

    fun getInventoryExtras(taskId: Long, waypointId: Long, inventoryId: Long): JSONObject

}
