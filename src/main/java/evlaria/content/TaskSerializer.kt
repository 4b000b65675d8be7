/*
 * Serializes a task, or a task with its waypoint and inventory, into JSON.
 */
package evlaria.content

import com.google.gson.JsonObject

interface TaskSerializer {

    fun serializeToJson(taskId: Long): JsonObject?

    fun serializeToJson(taskId: Long, waypointId: Long, taskInventoryId: Long): JsonObject?
}
