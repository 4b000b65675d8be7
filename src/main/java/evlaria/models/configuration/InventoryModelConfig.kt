/*
 * Passes the JSON and the key name "id" on to ModelConfig.
 */
package evlaria.models.configuration

import evlaria.util.annotations.Mockable
import org.json.JSONObject

@Mockable
open class InventoryModelConfig(json: JSONObject) : ModelConfig(json, PARAM_NAME_ID) {
    companion object {
        const val PARAM_NAME_ID = "id"
    }
}
