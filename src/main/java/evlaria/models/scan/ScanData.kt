/*
 * Holds one scan's string with a manual-entry flag, an optional name and an action id that
 * defaults to 0.
 */
package evlaria.models.scan

data class ScanData(val scanString: String, val isManual: Boolean, val scanName: String? = null, val actionId: Long = 0)
