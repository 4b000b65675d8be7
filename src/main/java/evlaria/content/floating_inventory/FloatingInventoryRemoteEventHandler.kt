/*
 * Turns floating inventory push events into FloatingInventoryData calls. JSON events carry either
 * full items, which are parsed and added one by one, or id lists, which are removed in one call;
 * LongArray events carry ids only. For an id-only added event nothing is added locally. If any id
 * is unknown, the whole list is fetched from the server instead.
 */
package evlaria.content.floating_inventory

import evlaria.connection.http.api.isNullOrEmpty
import evlaria.logging.BringgLog
import evlaria.models.inventory.FloatingInventoryItem
import evlaria.util.annotations.Mockable
import evlaria.util.ext.toJSONObjectList
import evlaria.util.ext.toLongList
import org.json.JSONObject

@Mockable
internal open class FloatingInventoryRemoteEventHandler(
    private val inventoryData: FloatingInventoryData
) {
    private val logTag: String = "FloatingInventoryRemoteEventHandler"

    open fun handleFloatingInventoryAddedEvent(args: JSONObject) {
        val jsonArray = args.optJSONArray("floating_inventories")
        val jsonList = jsonArray?.toJSONObjectList().orEmpty()

        if (jsonList.isNotEmpty()) {
            // Each entry is parsed on its own, so a malformed one is logged and skipped without
            // dropping the rest.
            val items = jsonList.mapNotNull { json ->
                try {
                    FloatingInventoryItem(json)
                } catch (t: Exception) {
                    BringgLog.nonFatal(logTag, "error parsing floating inventory item, value=$json", t)
                    null
                }
            }

            for (item in items) {
                inventoryData.add(item)
            }
        } else {
            BringgLog.info(logTag, "ignoring new floating inventory event - json is null ")
        }
    }

    open fun handleFloatingInventoryRemovedEvent(args: JSONObject) {
        val jsonArray = args.optJSONArray("floating_inventory_ids")
        if (jsonArray.isNullOrEmpty()) {
            BringgLog.info(logTag, "ignoring floating inventory removed event - json is null ")
            return
        }

        val list = jsonArray?.toLongList()
        // The set drops duplicate ids before removal.
        val ids = list?.toSet().orEmpty()
        inventoryData.remove(ids)
    }

    open fun handleFloatingInventoryRemovedEvent(inventoriesIds: LongArray?) {
        if (inventoriesIds == null || inventoriesIds.isEmpty()) {
            BringgLog.info(logTag, "remove floating inventories push event with invalid inventoriesIds, inventoriesIds=$inventoriesIds")
            return
        }
        inventoryData.remove(inventoriesIds.toList())
    }

    open fun handleFloatingInventoryAddedEvent(inventoriesIds: LongArray?) {
        if (inventoriesIds == null || inventoriesIds.isEmpty()) {
            BringgLog.error(logTag, "new floating inventory push event with invalid inventoriesIds, inventoriesIds=$inventoriesIds")
            return
        }

        // An id counts as known if it is in either the driver or the pending map. Example: with
        // ids 3 and 7 and only 3 known, the list holds one null, which triggers a full refresh.
        val newItems = inventoriesIds.map { inventoryId ->
            inventoryData.getItem(inventoryId) ?: inventoryData.getPendingItem(inventoryId)
        }

        if (newItems.any { it == null }) {
            // refresh data from remote
            inventoryData.refreshItemsFromRemote()
        }
    }
}
