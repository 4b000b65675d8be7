/*
 * Payload carrying a collection of inventory items for one asynchronous request.
 */
package evlaria.content.actions

import evlaria.models.InventoryItem

class InventoriesActionAsyncRequestData(
  val inventories: Collection<InventoryItem>
)
