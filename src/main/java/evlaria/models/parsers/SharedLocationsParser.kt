/*
 * Turns a JSON array into SharedLocation models in array order, each built from one object entry,
 * the same way scans are parsed.
 */
package evlaria.models.parsers

import evlaria.models.SharedLocation
import org.json.JSONArray

object SharedLocationsParser {

    /**
     * A null array gives an empty list; entries that are not objects are skipped.
     */
    fun parse(jsonSharedLocations: JSONArray?): List<SharedLocation> =
        jsonSharedLocations?.let { array -> (0 until array.length()).mapNotNull { array.optJSONObject(it) }.map { SharedLocation(it) } }.orEmpty()
}
