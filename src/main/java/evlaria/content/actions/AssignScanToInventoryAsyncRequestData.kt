/*
 * Request payload assigning a scanned string and quantity to an inventory item.
 */
package evlaria.content.actions

class AssignScanToInventoryAsyncRequestData(
      taskId: Long, wayPointId: Long, inventoryItemId: Long,
      val assignedScanString: String,
      val quantity: Int
    ) : InventoryActionAsyncRequestData(taskId, wayPointId, inventoryItemId)
