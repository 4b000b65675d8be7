/*
 * Holds one flag read from configuration data.
 */
package evlaria.models.configuration

import org.json.JSONObject

class FloatingInventoryConfig {
    var enabled = false
        private set

    fun onConfigurationChanged(configurationData: JSONObject?) {
        val floatingInventoryConfig = configurationData?.optJSONObject("floating_inventory_configuration")
        // Each call overwrites the flag; a null configuration, a missing section or a missing key
        // all give false.
        enabled = floatingInventoryConfig?.optBoolean("enabled") ?: false
    }
}
