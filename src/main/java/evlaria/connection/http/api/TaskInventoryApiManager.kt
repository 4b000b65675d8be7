/*
 * Builds Gson JSON bodies for task inventory changes and sends them through the shared connection
 * manager. createInventory posts one item to the task inventories path, and an
 * InventoryCreateCallback reports the created item back to the caller. The other methods send
 * PATCH or POST bodies with no response callback, so nothing is reported back to their callers.
 * Collections of Inventory are expanded through flatten() first, so each entry it yields is sent
 * as its own JSON object. The companion's inventoriesToJsonArray builds the array for the way
 * point quantity patch.
 */
package evlaria.connection.http.api

import android.text.TextUtils

import com.google.gson.JsonArray
import com.google.gson.JsonObject

import evlaria.ErrorCallback
import evlaria.connection.http.base.HttpConnectionManager
import evlaria.content.ResultCallback
import evlaria.controllers.LastLocationProvider
import evlaria.models.Inventory
import evlaria.models.InventoryBuilder
import evlaria.models.InventoryItem
import evlaria.util.ext.JSONObjectExtensions

class TaskInventoryApiManager(
    connection: HttpConnectionManager,
    locationProvider: LastLocationProvider,
    errorCallback: ErrorCallback
) : BaseApiManager(connection, locationProvider, errorCallback), TaskInventoryApi {

    companion object {
        const val TASK_INVENTORIES_PATH = "/task_inventories"
        const val MASS_QUANTITY_UPDATE_PATH = "/task_inventories/mass_quantity_update"
        const val TASK_INVENTORY_PATH = "/inventories"

        const val PARAM_NAME_ID = "id"
        const val PARAM_NAME_QUANTITY = "quantity"
        const val PARAM_NAME_ORIGINAL_QUANTITY = "original_quantity"
        const val PARAM_NAME_REASON_TO_CHANGE_INVENTORY_ID = "reason_to_change_inventory_id"
        const val PARAM_NAME_REASON_TO_CHANGE_INVENTORY_TEXT = "reason_to_change_inventory_text"
        const val PARAM_NAME_TASK_INVENTORIES = "task_inventories"
        const val PARAM_NAME_REJECTED_QUANTITY = "rejected_quantity"

        /**
         * Writes one object per flattened entry. The object's id key carries inventoryId, and
         * task_inventory_id carries the item's own id. An empty collection gives an empty array.
         */
        fun inventoriesToJsonArray(inventories: Collection<Inventory>): JsonArray {
            val array = JsonArray()
            for (inventory in inventories.flatMap { it.flatten() }) {
                val inventoryId = inventory.inventoryId
                val inventoryItemId = inventory.id
                val quantity = inventory.currentQuantity
                val rejectedQuantity = inventory.rejectedQuantity

                val inventoryJsonObject = JsonObject()
                inventoryJsonObject.addProperty(PARAM_NAME_ID, inventoryId)
                inventoryJsonObject.addProperty("task_inventory_id", inventoryItemId)
                inventoryJsonObject.addProperty(PARAM_NAME_QUANTITY, quantity)
                inventoryJsonObject.addProperty(PARAM_NAME_REJECTED_QUANTITY, rejectedQuantity)
                array.add(inventoryJsonObject)
            }
            return array
        }
    }

    override fun createInventory(inventoryItem: InventoryItem, callback: ResultCallback<InventoryItem?>) {
        val json = JsonObject().apply {

            // The ids, the parent id, the configuration id and the dimensions are sent only when
            // positive. So a new item with id 0 leaves the id key out, and a weight of 0 omits
            // weight while a positive weight sends it.
            if (inventoryItem.id > 0) {
                addProperty("id", inventoryItem.id)
            }

            if (inventoryItem.inventoryId > 0) {
                addProperty("inventory_id", inventoryItem.inventoryId)
            }

            // These fields are always written. Gson stores a null String or Number passed to
            // addProperty as JSON null, so any of them that is null is sent as null rather than
            // left out.
            addProperty("way_point_id", inventoryItem.wayPointId)
            addProperty("task_id", inventoryItem.taskId)
            addProperty("name", inventoryItem.title)
            addProperty("quantity", inventoryItem.currentQuantity)
            addProperty("original_quantity", inventoryItem.originalQuantity)
            addProperty("external_id", inventoryItem.externalId)
            addProperty("scan_string", inventoryItem.scanString)
            addProperty("pending", inventoryItem.isPending)
            addProperty("rejected_quantity", inventoryItem.rejectedQuantity)
            addProperty("group_uuid", inventoryItem.groupUUID)

            if (inventoryItem.parentInventoryId > 0) {
                addProperty("parent_task_inventory_id", inventoryItem.parentInventoryId)
            }

            if (inventoryItem.actionsConfigurationId > 0) {
                addProperty("actions_configuration_id", inventoryItem.actionsConfigurationId)
            }

            if (inventoryItem.weight > 0) {
                addProperty("weight", inventoryItem.weight)
            }

            if (inventoryItem.width > 0) {
                addProperty("width", inventoryItem.width)
            }

            if (inventoryItem.height > 0) {
                addProperty("height", inventoryItem.height)
            }

            if (inventoryItem.length > 0) {
                addProperty("length", inventoryItem.length)
            }

            // handling_units is added as a nested object only when the item has one.
            inventoryItem.handlingUnits?.let { add("handling_units", it.toJsonObject()) }
        }

        // The reply goes to InventoryCreateCallback, which passes the parsed item, or null, to
        // callback.
        connection.sendAPIPostRequestByQueue(
            TASK_INVENTORIES_PATH,
            json,
            0L,
            InventoryCreateCallback(callback)
        )
    }

    /**
     * Sends a one-element inventories array built from the builder's own toJson. id and
     * task_inventory_id are set after toJson runs, so they replace any keys of the same name that
     * it wrote.
     */
    override fun updateInventoryDetails(inventory: InventoryBuilder) {
        val payload = JsonObject().apply {
            val inventories = JsonArray(1).apply { 
                add(inventory.toJson().apply { 
                    addProperty(PARAM_NAME_ID, inventory.inventoryId)
                    addProperty("task_inventory_id", inventory.id)
                })
            }

            add("inventories", inventories)
        }

        // The way point id is put into the path, giving /way_points/{waypointId}/inventories,
        // which is the endpoint the quantity patch also uses.
        connection.sendApiPatchRequestByQueue(
            "/way_points/${inventory.waypointId}$TASK_INVENTORY_PATH",
            payload,
            null
        )
    }

    /**
     * Single-item shortcut that patches the item's own way point without a comment.
     */
    override fun updateInventoryQuantities(inventoryItem: Inventory) {
        updateInventoryQuantities(
            wayPointId = inventoryItem.wayPointId,
            inventoryItems = listOf(inventoryItem),
            comment = null
        )
    }

    /**
     * Posts one reason id and one reason text for all the given items to the mass quantity update
     * path. Each flattened entry sends its rejected, current and original quantities. Unlike
     * inventoriesToJsonArray, the id key here holds the item's own id rather than inventoryId.
     */
    override fun updateRejectedInventories(reasonId: Long, reasonText: String, inventoryItems: Collection<Inventory>) {
        val jsonObject = JsonObject().apply {
            addProperty(PARAM_NAME_REASON_TO_CHANGE_INVENTORY_ID, reasonId)
            addProperty(PARAM_NAME_REASON_TO_CHANGE_INVENTORY_TEXT, reasonText)
            add(PARAM_NAME_TASK_INVENTORIES, JSONObjectExtensions.toJsonArray(inventoryItems
                .flatMap { it.flatten() }
                .mapTo(mutableListOf<JsonObject>()) { inventory ->
                    JsonObject().apply {
                        addProperty("id", inventory.id)
                        addProperty("rejected_quantity", inventory.rejectedQuantity)
                        addProperty("quantity", inventory.currentQuantity)
                        addProperty("original_quantity", inventory.originalQuantity)
                    }
                }
            ))
        }

        connection.sendAPIPostRequestByQueue(
            MASS_QUANTITY_UPDATE_PATH,
            jsonObject,
            0L,
            null
        )
    }

    /**
     * Send request to the server application to set new current quantity and a new rejected quantity for certain
     * inventory items of the task.
     *
     * @param wayPointId     id of the way point to apply the changes for
     * @param inventoryItems a collection of inventory items to apply changes for
     * @param comment        a comment to add to the way point
     */
    override fun updateInventoryQuantities(wayPointId: Long, inventoryItems: Collection<Inventory>, comment: String?) {
        val jsonObject = JsonObject().apply {
            add("inventories", TaskInventoryApiManager.inventoriesToJsonArray(inventoryItems))

            // TextUtils.isEmpty is true for both null and "", so the comment key is omitted in
            // either case. For example, a comment of "" sends no key, while "late" sends comment
            // "late".
            if (!TextUtils.isEmpty(comment)) {
                addProperty("comment", comment)
            }
        }

        // For way point 12 the patch goes to /way_points/12/inventories.
        connection.sendApiPatchRequestByQueue(
            "/way_points/$wayPointId$TASK_INVENTORY_PATH",
            jsonObject,
            null
        )
    }
}
