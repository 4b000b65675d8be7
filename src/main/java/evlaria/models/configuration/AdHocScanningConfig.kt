/*
 * Reads ad hoc scanning settings from a JSON object, defaulting to an empty object, so the flag
 * falls back to false and the pattern set starts empty.
 */
package evlaria.models.configuration

import evlaria.util.annotations.Mockable
import org.json.JSONObject

@Mockable
class AdHocScanningConfig(
    json: JSONObject = JSONObject(),
) {

    companion object Parameters {
        const val AD_HOC_SCAN_REGEX_MATCH = "ad_hoc_scan_regex_match"
        const val ALLOW_AD_HOC_SCAN_WHEN_EDITING_INVENTORY = "allow_ad_hoc_scan_when_editing_inventory"
    }

    val allowAdHocScanWhenEditingInventory = json.optBoolean(Parameters.ALLOW_AD_HOC_SCAN_WHEN_EDITING_INVENTORY, false)
    val adHocScanRegexMatchSet = HashSet<String>()

    init {
        val array = json.optJSONArray(Parameters.AD_HOC_SCAN_REGEX_MATCH)
        if (array != null) {
            for (index in 0 until array.length()) {
                val regexMatch = array.optString(index)
                // Empty strings are skipped, and repeated patterns collapse into one set entry.
                if (regexMatch.isNotEmpty()) {
                    adHocScanRegexMatchSet.add(regexMatch)
                }
            }
        }
    }
}
