/*
 * Handles the server's reply to a scan update: on success it parses the returned task inventory
 * and passes it, with the original scan, to the integrator; errors are only logged.
 */
package evlaria.content.inventory

import evlaria.connection.http.callbacks.ResponseCallback
import evlaria.logging.BringgLog
import evlaria.logging.LogTag
import evlaria.models.InventoryItem
import evlaria.models.Scan

import org.json.JSONObject

internal class InventoryScanCallback(private val scan: Scan, private val inventoryScanIntegrator: InventoryScanIntegrator
): ResponseCallback {
    override fun onSuccess(jsonObject: JSONObject) {
        BringgLog.info(LogTag.INVENTORY_SCAN, "scan was updated on server, response=$jsonObject")
        // A reply without a task_inventory object is logged but otherwise ignored.
        val inventoryJson = jsonObject.optJSONObject("task_inventory")
        if (inventoryJson != null) {
            val inventoryItem = InventoryItem(inventoryJson)
            inventoryScanIntegrator.handleInventoryScanResponse(scan, inventoryItem)
        }
    }

    override fun onError(statusCode: Int, responseCode: Int, message: String) {
       BringgLog.error(LogTag.INVENTORY_SCAN, "failed to update scan in server, msg=$message")
    }
}
