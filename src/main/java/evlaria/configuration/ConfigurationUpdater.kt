/*
 * Applies a JSON configuration payload and may throw JSONException on bad input.
 */
package evlaria.configuration

import org.json.JSONException
import org.json.JSONObject

interface ConfigurationUpdater {
    @Throws(JSONException::class)
    fun updateConfiguration(jsonConfig: JSONObject)
}
