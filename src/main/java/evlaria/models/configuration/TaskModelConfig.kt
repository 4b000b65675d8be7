/*
 * Task config that passes its JSON and the "id" key to ModelConfig.
 */
package evlaria.models.configuration

import org.json.JSONObject

open class TaskModelConfig(json: JSONObject): ModelConfig(json, PARAM_NAME_ID) {

    companion object {
        // Config parameter names
        const val PARAM_NAME_ID = "id"
    }
}
