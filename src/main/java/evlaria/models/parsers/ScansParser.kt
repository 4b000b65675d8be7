/*
 * Turns a JSON array into Scan models, each built from one object entry of the array, in array
 * order.
 */
package evlaria.models.parsers

import evlaria.models.Scan
import org.json.JSONArray

object ScansParser {

    /**
     * A null array gives an empty list; entries that are not objects are skipped.
     */
    fun parse(jsonScans: JSONArray?): List<Scan> =
        jsonScans?.let { array -> (0 until array.length()).mapNotNull { array.optJSONObject(it) }.map { Scan(it) } }.orEmpty()
}
