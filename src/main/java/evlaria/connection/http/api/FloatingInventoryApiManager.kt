/*
 * Talks to the floating inventory endpoints: one GET lists items, and PUTs sent through the
 * connection's queue take custody, revoke it or report an item missing. Fetching runs on the
 * network executor and calls back from that same thread. Both custody-taking calls read the reply
 * with the same ordered checks and return one of four results: an assigned item, the task that
 * holds it, several candidate items, or an error mapped from the rc code. Replies to revoke and
 * report-missing are only logged.
 */
package evlaria.connection.http.api

import com.google.gson.JsonObject

import evlaria.ErrorCallback
import evlaria.connection.http.base.HttpConnectionManager
import evlaria.connection.http.callbacks.HttpResponseCallback
import evlaria.connection.http.models.WrappedResponse
import evlaria.content.ResultCallback
import evlaria.content.floating_inventory.ScanRequestData
import evlaria.controllers.LastLocationProvider
import evlaria.driver.model.result.FloatingInventoryScanResult
import evlaria.driver.model.result.FloatingItemsResponse
import evlaria.logging.BringgLog
import evlaria.models.inventory.FloatingInventoryItem
import evlaria.util.Executors

private const val TAG = "FloatingInventoryApi"

/**
 * Read with optInt, so a reply without it yields -1, which falls through to SERVER_ERROR.
 */
private const val KEY_RETURN_CODE = "rc"

private const val KEY_FLOATING_INVENTORY = "floating_inventory"

/**
 * When this array is present in a take_custody reply, the scan matched several items.
 */
private const val KEY_FLOATING_INVENTORIES = "floating_inventories"

private const val KEY_TASK_ID = "task_id"

/**
 * This object carries task_id when the scanned item already sits on a task.
 */
private const val KEY_PARAMS = "params"

internal class FloatingInventoryApiManager(
        connection: HttpConnectionManager,
        locationProvider: LastLocationProvider,
        errorCallback: ErrorCallback,
        private val executors: Executors
) : BaseApiManager(connection, locationProvider, errorCallback), FloatingInventoryApi {

    /**
     * An rc of 6 makes a returned item not count as assigned, and it maps to ALREADY_ASSIGNED when
     * no earlier check matches.
     */
    private val alreadyAssignedCode = 6

    /**
     * The request and all parsing run on the network executor, and onResult is called on that
     * executor's thread, not on the main thread.
     */
    override fun fetchFloatingInventory(callback: ResultCallback<FloatingItemsResponse>) {
        executors.network().execute {
            val response = connection.sendAPIGetRequest("/floating_inventories", 0)
            // Covers both a missing JSON body and a missing floating_inventories array; both
            // report NETWORK_ERROR.
            fun parseError() = callback.onResult(
                    FloatingItemsResponse.Error(FloatingItemsResponse.ErrorCode.NETWORK_ERROR))
            // Returning parseError() from the lambda sends the error and ends the task, so Success
            // is never sent as well.
            val responseJson = response?.jsonContent ?: return@execute parseError()
            val items = responseJson.optJSONArray("floating_inventories") ?: return@execute parseError()
            val parsed = ArrayList<FloatingInventoryItem>(items.length())
            for (i in 0 until items.length()) {
                // A malformed entry is logged as non-fatal and skipped. Three entries with one bad
                // one give a Success of two items, and an empty array gives an empty Success.
                try {
                    parsed.add(FloatingInventoryItem(items.getJSONObject(i)))
                } catch (e: Exception) {
                    BringgLog.nonFatal(TAG, "error parsing floating inventory item, value=${items.get(i)}", e)
                }
            }
            callback.onResult(FloatingItemsResponse.Success(parsed))
        }
    }

    /**
     * Sends the scan data to take_custody through the request queue. The reply is checked in a
     * fixed order, and the first match wins: assigned item, owning task, multiple matches, then an
     * error code.
     */
    override fun assignScan(scanRequestData: ScanRequestData, callback: ResultCallback<FloatingInventoryScanResult>) {
        val asJson: JsonObject = scanRequestData.toJson()
        connection.sendAPIPutRequestByQueue("/floating_inventories/take_custody", asJson, 0,
                object : HttpResponseCallback {
                    override fun onReceive(response: WrappedResponse) {
                        BringgLog.info(TAG, "got handleScan requestData=$scanRequestData, response=${response.jsonContent}")
                        val json = response.jsonContent

                        // A reply without a JSON body is reported as a network error before any
                        // field is read.
                        if (json == null) {
                            callback.onResult(FloatingInventoryScanResult.Error(
                                    FloatingInventoryScanResult.ErrorCode.NETWORK_ERROR))
                            return
                        }

                        val item = json.optJSONObject(KEY_FLOATING_INVENTORY)
                        val resultCode = json.optInt(KEY_RETURN_CODE, -1)
                        // For {rc:6, floating_inventory:{...}} the item is ignored. With no
                        // positive params.task_id and no floating_inventories array, the result is
                        // ALREADY_ASSIGNED. With rc absent (-1) and an item present, the result is
                        // ItemAssigned.
                        if (resultCode != alreadyAssignedCode && item != null) {
                            callback.onResult(FloatingInventoryScanResult.ItemAssigned(FloatingInventoryItem(item)))
                            return
                        }

                        val params = json.optJSONObject(KEY_PARAMS)
                        // A missing params object, a missing task_id or a value of 0 all end up
                        // non-positive, so they skip this branch.
                        val taskId = params?.optLong(KEY_TASK_ID, -1) ?: -1L
                        if (taskId > 0) {
                            callback.onResult(FloatingInventoryScanResult.ItemAssignedToTask(taskId))
                            return
                        }

                        // Every entry is parsed without a per-item catch, unlike
                        // fetchFloatingInventory.
                        val items = json.optJSONArray(KEY_FLOATING_INVENTORIES)
                        if (items != null) {
                            val list = ArrayList<FloatingInventoryItem>(items.length())
                            for (i in 0 until items.length()) {
                                list.add(FloatingInventoryItem(items.getJSONObject(i)))
                            }
                            callback.onResult(FloatingInventoryScanResult.MultipleItemsFound(list))
                            return
                        }

                        // Reached only when none of the earlier checks matched. For example, rc 2
                        // gives ITEM_NOT_FOUND, and an absent rc (-1) gives SERVER_ERROR.
                        val errorCode = when (resultCode) {
                            2 -> FloatingInventoryScanResult.ErrorCode.ITEM_NOT_FOUND
                            4 -> FloatingInventoryScanResult.ErrorCode.BELONGS_TO_USER
                            alreadyAssignedCode -> FloatingInventoryScanResult.ErrorCode.ALREADY_ASSIGNED
                            else -> FloatingInventoryScanResult.ErrorCode.SERVER_ERROR
                        }
                        callback.onResult(FloatingInventoryScanResult.Error(errorCode))
                    }
                })
    }

    /**
     * Sends the same take_custody PUT as assignScan, but with an explicit id and serial_number in
     * place of the scan data. The reply handling is an identical copy, so both copies must change
     * together for the two calls to keep giving the same results.
     */
    override fun assignItem(id: Long, serial: String, callback: ResultCallback<FloatingInventoryScanResult>) {
        val body = JsonObject().apply {
            addProperty("id", id)
            addProperty("serial_number", serial)
        }
        connection.sendAPIPutRequestByQueue("/floating_inventories/take_custody", body, 0,
                object : HttpResponseCallback {
                    override fun onReceive(response: WrappedResponse) {
                        BringgLog.info(TAG, "got handleScan requestData=$body, response=${response.jsonContent}")
                        val json = response.jsonContent

                        if (json == null) {
                            callback.onResult(FloatingInventoryScanResult.Error(
                                    FloatingInventoryScanResult.ErrorCode.NETWORK_ERROR))
                            return
                        }

                        val item = json.optJSONObject(KEY_FLOATING_INVENTORY)
                        val resultCode = json.optInt(KEY_RETURN_CODE, -1)
                        if (resultCode != alreadyAssignedCode && item != null) {
                            callback.onResult(FloatingInventoryScanResult.ItemAssigned(FloatingInventoryItem(item)))
                            return
                        }

                        val params = json.optJSONObject(KEY_PARAMS)
                        val taskId = params?.optLong(KEY_TASK_ID, -1) ?: -1L
                        if (taskId > 0) {
                            callback.onResult(FloatingInventoryScanResult.ItemAssignedToTask(taskId))
                            return
                        }

                        val items = json.optJSONArray(KEY_FLOATING_INVENTORIES)
                        if (items != null) {
                            val list = ArrayList<FloatingInventoryItem>(items.length())
                            for (i in 0 until items.length()) {
                                list.add(FloatingInventoryItem(items.getJSONObject(i)))
                            }
                            callback.onResult(FloatingInventoryScanResult.MultipleItemsFound(list))
                            return
                        }

                        val errorCode = when (resultCode) {
                            2 -> FloatingInventoryScanResult.ErrorCode.ITEM_NOT_FOUND
                            4 -> FloatingInventoryScanResult.ErrorCode.BELONGS_TO_USER
                            alreadyAssignedCode -> FloatingInventoryScanResult.ErrorCode.ALREADY_ASSIGNED
                            else -> FloatingInventoryScanResult.ErrorCode.SERVER_ERROR
                        }
                        callback.onResult(FloatingInventoryScanResult.Error(errorCode))
                    }
                })
    }

    /**
     * Sends the scan data plus the item id to revoke_custody through the queue. The caller gets no
     * result, and the reply is only logged.
     */
    override fun unAssignScan(id: Long, scanRequestData: ScanRequestData) {
        val asJson: JsonObject = scanRequestData.toJson()
        // The id is added to the JSON built from the scan data, so this call's body carries both.
        asJson.addProperty("id", id)
        connection.sendAPIPutRequestByQueue("/floating_inventories/revoke_custody", asJson, 0,
                UnAssignScanCallback(scanRequestData))
    }

    /**
     * Sends only the item id. The reply goes to the shared ReportMissingCallback, which just logs
     * it.
     */
    override fun reportMissing(id: Long) {
        val body = JsonObject().apply { addProperty("id", id) }
        connection.sendAPIPutRequestByQueue("/floating_inventories/report_missing", body, 0,
                ReportMissingCallback)
    }

    /**
     * Keeps the scan data only so the log line can show which request the reply belongs to.
     */
    class UnAssignScanCallback(private val scanRequestData: ScanRequestData) : HttpResponseCallback {
        override fun onReceive(response: WrappedResponse) {
            BringgLog.info(TAG, "got unAssignScan requestData=$scanRequestData, response=${response.jsonContent}")
        }
    }

    /**
     * Holds no state, so one shared instance serves every report-missing request.
     */
    object ReportMissingCallback : HttpResponseCallback {
        override fun onReceive(response: WrappedResponse) {
            BringgLog.info(TAG, "got report missing response=${response.jsonContent}")
        }
    }
}
