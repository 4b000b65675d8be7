package com.galvoria.client.controllers.env

import evlaria.BringgSDKClient
import evlaria.connection.enums.BringgEnvironment
import evlaria.connection.http.models.ServerConfig

/**
 * Points the SDK at a local server: stores it as the selected "local" server of the LOCAL
 * environment, so every later http and realtime request goes to the given urls.
 */
class LocalEnvironmentSetter(private val sdkClient: BringgSDKClient) : EnvironmentSetter {

    override fun setServerEnvironment(url: String, realtime: String) {
        val realtimeUrl = realtime.ifEmpty { url }
        sdkClient.sharedPreferencesWrapper.edit().putString("manual_server", url).apply()
        sdkClient.setSelectedServerConfig(ServerConfig(ServerConfig.NAME_LOCAL, url, realtimeUrl))
        sdkClient.environment = BringgEnvironment.LOCAL
        // The region change hands the selected local server on to the http and realtime clients.
        sdkClient.setRegion(ServerConfig.NAME_LOCAL)
    }
}
