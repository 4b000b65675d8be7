/*
 * Reads one autocomplete suggestion's place id and address from a JSON object once, at
 * construction.
 */
package evlaria.models

import org.json.JSONObject

data class GeocodeAutoCompleteResult(private val json: JSONObject) {
    /**
     * optString returns a default string rather than null for a missing key.
     */
    val placeId: String = json.optString(PARAM_NAME_PLACE_ID)
    val address: String = json.optString(PARAM_NAME_ADDRESS)

    companion object {
        const val PARAM_NAME_PLACE_ID = "place_id"

        const val PARAM_NAME_ADDRESS = "address"
    }
}
