/*
 * Callback that receives the new EnvironmentConfig when an environment's configuration changes.
 */
package evlaria.account

import evlaria.connection.http.models.EnvironmentConfig

interface EnvironmentConfigChangedListener {
    fun onEnvironmentConfigChanged(endpointConfig: EnvironmentConfig)
}
