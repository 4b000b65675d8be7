/*
 * Returns stored raw JSON for a task, waypoint, or inventory item by id, each possibly null, and
 * accepts a listener for database JSON events.
 */
package evlaria.providers

import com.google.gson.JsonObject
import evlaria.storage.db.DbJsonListener

interface TaskJsonProvider {

    fun getTaskJson(taskId: Long): JsonObject?

    fun getWaypointJson(waypointId: Long): JsonObject?

    fun getInventoryJson(id: Long): JsonObject?

    fun setDbJsonListener(dbJsonListener: DbJsonListener)
}
