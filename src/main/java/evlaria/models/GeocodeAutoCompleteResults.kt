/*
 * Turns a JSON array of autocomplete suggestions into a list of GeocodeAutoCompleteResult, parsed
 * once when the object is built.
 */
package evlaria.models

import org.json.JSONArray

class GeocodeAutoCompleteResults(private val jsonArray: JSONArray?) {
    /**
     * Runs during construction, after jsonArray is set, so a null array gives an empty list.
     */
    val results: List<GeocodeAutoCompleteResult> = parse()

    /**
     * Each call builds a new list from the array.
     */
    fun parse(): List<GeocodeAutoCompleteResult> {
        val data: MutableList<GeocodeAutoCompleteResult> = mutableListOf()
        if (null != jsonArray) {
            for (i in 0 until jsonArray.length()) {
                // A non-object element yields null here and is skipped.
                val json = jsonArray.optJSONObject(i) ?: continue
                data.add(GeocodeAutoCompleteResult(json))
            }
        }
        return data
    }
}
