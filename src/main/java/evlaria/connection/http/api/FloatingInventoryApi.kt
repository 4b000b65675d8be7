/*
 * Declares the floating inventory calls. Fetching and the two assign calls report through a
 * ResultCallback, while unassigning and reporting missing take none. @JvmSuppressWildcards keeps
 * the generic callback types exact, without wildcards, in the Java signatures.
 */
package evlaria.connection.http.api

import evlaria.content.ResultCallback
import evlaria.content.floating_inventory.ScanRequestData
import evlaria.driver.model.result.FloatingInventoryScanResult
import evlaria.driver.model.result.FloatingItemsResponse

@JvmSuppressWildcards
interface FloatingInventoryApi {

    fun fetchFloatingInventory(callback: ResultCallback<FloatingItemsResponse>)

    fun assignScan(scanRequestData: ScanRequestData, callback: ResultCallback<FloatingInventoryScanResult>)

    fun unAssignScan(id: Long, scanRequestData: ScanRequestData)

    fun assignItem(id: Long, serial: String, callback: ResultCallback<FloatingInventoryScanResult>)

    fun reportMissing(id: Long)
}
