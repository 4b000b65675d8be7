/*
 * Builds the JSON body for a serial-scan request from ScanData and tags it with the type
 * SerialScan. action_id is added only when the scan's actionId is not zero.
 */
package evlaria.content.floating_inventory

import com.google.gson.JsonObject
import evlaria.models.scan.ScanData

data class ScanRequestData(val scanData: ScanData) {

    fun toJson(): JsonObject {
        return JsonObject().apply {
            addProperty("serial_number", scanData.scanString)
            addProperty("manual_scan", scanData.isManual)
            addProperty("type", "SerialScan")
            if (scanData.actionId != 0L) {
                addProperty("action_id", scanData.actionId)
            }
        }
    }

}
