/*
 * Inventory request payload wrapping a scan, with task, waypoint and inventory ids taken from it.
 */
package evlaria.content.actions

import evlaria.models.Scan

class ScanAsyncRequestData(
  val scan: Scan
) : InventoryActionAsyncRequestData(scan.taskId, scan.waypointId,
    scan.taskInventoryId)
