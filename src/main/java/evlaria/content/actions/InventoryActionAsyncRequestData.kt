/*
 * Waypoint request payload that adds an inventory item id, open for subclasses.
 */
package evlaria.content.actions

open class InventoryActionAsyncRequestData(
  taskId: Long, wayPointId: Long,
  open val inventoryItemId: Long
) : WaypointActionAsyncRequestData(taskId, wayPointId)
