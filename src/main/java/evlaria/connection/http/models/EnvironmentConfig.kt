/*
 * Holds per-region server configurations parsed from an environment JSON object, along with a
 * default region name that falls back to "us-east-1" when the key is absent. Regions live in a
 * mutable map keyed by region name. The JSON constructor fills this map, and setServerList adds or
 * replaces entries afterwards. Equality and hashing look only at the default region and the map,
 * not the raw json.
 */
package evlaria.connection.http.models

import evlaria.util.annotations.Mockable
import org.json.JSONObject

private const val DEFAULT_REGION: String = "us-east-1"
private const val DEFAULT_REGION_KEY: String = "default_region"
private const val REGIONS_KEY: String = "regions"

@Mockable
data class EnvironmentConfig(
    val defaultRegion: String,
    private val regionConfigurations: MutableMap<String, ServerConfig>,
    val json: JSONObject
) {
    /**
     * The copy receives the same map instance, so a later setServerList on either object is
     * visible through both.
     */
    constructor (environmentConfig: EnvironmentConfig) :
            this(environmentConfig.defaultRegion, environmentConfig.regionConfigurations, environmentConfig.json)

    constructor(jsonObject: JSONObject) :
            this(jsonObject.optString(DEFAULT_REGION_KEY, DEFAULT_REGION), mutableMapOf(), jsonObject) {

        val regionsJsonObject = jsonObject.optJSONObject(REGIONS_KEY)
        regionsJsonObject?.keys()?.let { regionKeys ->
            regionKeys.forEach { regionKey ->
                regionsJsonObject.optJSONObject(regionKey)?.let { regionInfo ->
                    val serverConfig = ServerConfig(regionKey, regionInfo)
                    // A region whose value is not a JSON object, or whose ServerConfig reports
                    // hasAllUrls false, is skipped without error.
                    if (serverConfig.hasAllUrls()) {
                        regionConfigurations[regionKey] = serverConfig
                    }
                }
            }
        }
    }

    constructor() : this(DEFAULT_REGION, mutableMapOf(), JSONObject())

    fun getServerConfigByRegion(region: String): ServerConfig? = regionConfigurations[region]

    /**
     * Returns a new list, so changing it does not touch the region map.
     */
    fun getServerConfigurations(): Collection<ServerConfig> = ArrayList(regionConfigurations.values)

    fun hasRegions(): Boolean = regionConfigurations.isNotEmpty()

    fun isRegionExists(region: String): Boolean = regionConfigurations.containsKey(region)

    /**
     * Entries are keyed by their own region: an existing region is replaced, and if the list holds
     * the same region twice, the later one wins.
     */
    fun setServerList(serverList: Collection<ServerConfig>) {
        serverList.forEach { config ->
            regionConfigurations[config.region] = config
        }
    }

    /**
     * json is left out, so two configs parsed from differently written JSON with the same default
     * region and regions compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as EnvironmentConfig
        if (defaultRegion != other.defaultRegion) return false
        if (regionConfigurations != other.regionConfigurations) return false
        return true
    }

    override fun hashCode(): Int {
        var result = defaultRegion.hashCode()
        result = 31 * result + regionConfigurations.hashCode()
        return result
    }
}
