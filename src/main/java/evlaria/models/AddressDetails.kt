/*
 * Reads address fields from JSON once, at construction. Missing keys fall back to defaults instead
 * of throwing.
 */
package evlaria.models

import org.json.JSONObject

data class AddressDetails(private val json: JSONObject) {

    companion object {
        const val PARAM_NAME_STREET = "street"
        const val PARAM_NAME_HOUSE_NUMBER = "house_number"
        const val PARAM_NAME_LAT = "lat"
        const val PARAM_NAME_LNG = "lng"
        const val PARAM_NAME_ZIP_CODE = "zipcode"
        const val PARAM_NAME_CITY = "city"
    }

    val street = json.optString(PARAM_NAME_STREET)
    val houseNumber = json.optString(PARAM_NAME_HOUSE_NUMBER)
    /**
     * Missing coordinates become 0.0, so a missing value looks the same as a real zero.
     */
    val lat = json.optDouble(PARAM_NAME_LAT, 0.0)
    val lng = json.optDouble(PARAM_NAME_LNG, 0.0)
    val zipCode = json.optString(PARAM_NAME_ZIP_CODE)
    val city = json.optString(PARAM_NAME_CITY)
}
