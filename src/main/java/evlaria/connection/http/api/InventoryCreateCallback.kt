/*
 * Turns the server's reply to an inventory create request into an InventoryItem built from its
 * task_inventories object and hands it to the ResultCallback, passing null when the reply or that
 * object is missing.
 */
package evlaria.connection.http.api

import evlaria.connection.http.callbacks.HttpResponseCallback
import evlaria.connection.http.models.WrappedResponse
import evlaria.content.ResultCallback
import evlaria.models.InventoryItem

/**
 * Inventory create api call result.
 */
class InventoryCreateCallback (
    private val callback: ResultCallback<InventoryItem?>
) : HttpResponseCallback {

    override fun onReceive(response: WrappedResponse?) {
        val inventoryObject = response?.jsonContent?.optJSONObject("task_inventories")

        if (inventoryObject == null) {
            callback.onResult(null)
        } else {
            val result = InventoryItem(inventoryObject)
            callback.onResult(result)
        }
    }
}
