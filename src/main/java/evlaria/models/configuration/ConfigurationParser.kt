/*
 * Builds dynamic accept and run configuration models from the top-level configuration JSON. A
 * missing array under any key gives an empty list rather than an error.
 */
package evlaria.models.configuration

import evlaria.models.configuration.run.RunConfiguration
import evlaria.util.ext.toJSONObjectList
import evlaria.util.ext.toStringList
import org.json.JSONObject

object ConfigurationParser {
    fun parseDynamicAcceptConfig(configuration: JSONObject): DynamicAcceptConfig {
        val dynamicAcceptedTaskStatuses = configuration.optJSONArray("dynamic_accept")?.toStringList().orEmpty()
        val dynamicAcceptGenericFields = configuration.optJSONArray("dynamic_accept_generic_field")?.toJSONObjectList()
            ?.map { DynamicAcceptGenericField.fromJson(it) }.orEmpty()
        // The statuses are copied into a mutable list before they are handed over.
        return DynamicAcceptConfig(dynamicAcceptedTaskStatuses.toMutableList(), dynamicAcceptGenericFields)
    }

    fun parseRunConfigurations(configuration: JSONObject): List<RunConfiguration> {
        // Entries for which RunConfiguration.fromJson returns null are dropped.
        return configuration.optJSONArray("run_configurations")?.toJSONObjectList()
            ?.mapNotNull { RunConfiguration.fromJson(it) }.orEmpty()
    }
}
