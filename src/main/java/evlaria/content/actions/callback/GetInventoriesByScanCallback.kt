/*
 * Callback that receives the inventory items found by a scan; the list may be null.
 */
package evlaria.content.actions.callback

import evlaria.models.InventoryItem

interface GetInventoriesByScanCallback {
    fun onResponse(inventoriesByScanString: List<InventoryItem>?)
}
