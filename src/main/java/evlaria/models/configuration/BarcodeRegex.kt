package evlaria.models.configuration

import evlaria.models.configuration.barcode.BarcodeRegexProvider
import evlaria.util.annotations.Mockable
import evlaria.util.ext.isValidRegex
import evlaria.util.ext.toStringList
import org.json.JSONArray
import org.json.JSONObject

/**
 * Parse and hold the barcode matching regular expressions
 *
 * @property barcodeMatchRegex List of regular expressions that should produce a match against the scanned barcodes
 * @property barcodeRejectRegex List of regular expressions that, if matched against a scanned barcode, should reject scanning
 */
@Mockable
class BarcodeRegex(json: JSONObject) : BarcodeRegexProvider {

    companion object {
        const val PARAM_NAME_MATCH = "match"
        const val PARAM_NAME_REJECT = "reject"
    }

    /**
     * Missing arrays give an empty list, and entries that fail to compile are dropped silently
     * rather than failing the whole config.
     */
    private val barcodeMatchRegex = parseValidRegexList(json.optJSONArray(PARAM_NAME_MATCH))
    /**
     * Reject patterns are filtered the same way, so one bad pattern never blocks the valid ones.
     */
    private val barcodeRejectRegex = parseValidRegexList(json.optJSONArray(PARAM_NAME_REJECT))

    override fun getBarcodeMatchRegex() = barcodeMatchRegex

    override fun getBarcodeRejectRegex() = barcodeRejectRegex

    // Keeps only the entries that compile as regular expressions
    private fun parseValidRegexList(array: JSONArray?) =
        array?.toStringList()?.filter { regex -> regex.isValidRegex() } ?: listOf()
}
