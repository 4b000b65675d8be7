/*
 * Declares the scan operations: sending a scan, assigning one to a task inventory item, unloading,
 * taking ownership and submitting OCR text with its image.
 */
package evlaria.connection.http.api

import androidx.lifecycle.LiveData

import evlaria.connection.http.callbacks.ResponseCallback
import evlaria.driver.model.result.TakeOwnershipResult
import evlaria.models.Scan

interface ScanApi {
    fun scan(scan: Scan, name: String?, callback: ResponseCallback?)
    fun assignScan(taskId: Long, wayPointId: Long, taskInventoryId: Long, scanString: String, isManual: Boolean)
    fun unload(task_id: Long, way_point_id: Long, scan_string: String, inventoryId: Long)
    /**
     * Only this call returns a LiveData result; the others use a callback or return nothing.
     */
    fun takeOwnershipOnScan(scan_string: String): LiveData<TakeOwnershipResult>
    fun ocr(task_id: Long, way_point_id: Long, ocr_string: String, ocr_image: ByteArray)
}
