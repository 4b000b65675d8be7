/*
 * Payload pairing an inventory item with a waypoint id and cocType; the secondary constructors
 * fill whichever is omitted from the item itself.
 */
package evlaria.content.actions

import evlaria.models.InventoryItem

class InventoryCocTypeItemAsyncRequestData(
  val wayPointId: Long,
  val inventory: InventoryItem,
  val cocType: Int?
) {

  constructor(inventory: InventoryItem) : this(inventory, inventory.cocType)
  constructor(inventory: InventoryItem, cocType: Int?) : this(inventory.wayPointId, inventory, cocType)
  constructor(wayPointId: Long, inventory: InventoryItem) : this(wayPointId, inventory, inventory.cocType)

  /**
   * Only positive ids count as valid, so zero or negative gives false.
   */
  fun hasValidWaypointId() = wayPointId > 0
}
