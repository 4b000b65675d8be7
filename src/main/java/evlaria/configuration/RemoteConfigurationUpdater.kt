/*
 * Triggers a refresh of the app configuration from a remote source.
 */
package evlaria.configuration

interface RemoteConfigurationUpdater {
    fun updateAppConfigurationFromRemote()
}
