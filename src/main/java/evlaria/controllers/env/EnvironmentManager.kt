/*
 * Holds the selected server region in the environment store and pushes every change to registered
 * listeners, the first being the endpoint config provider. Construction registers that provider,
 * falls back to the store's default region when none is saved, and applies the result. During
 * login, switchToNextRegion walks the server configurations in order and skips regions already
 * tried. onLoginAttemptDone clears that record so the next attempt starts over.
 */
package evlaria.controllers.env

import evlaria.account.EndPointConfigProvider
import evlaria.account.EnvironmentRegionSetter
import evlaria.account.EnvironmentStore
import evlaria.account.LoginAttemptListener
import evlaria.account.RegionChangedListener
import evlaria.connection.http.models.ServerConfig
import evlaria.logging.BringgLog
import evlaria.logging.LogTag
import evlaria.providers.RegionProvider
import evlaria.util.annotations.Mockable
import evlaria.util.ext.StringExtensions

@Mockable
internal open class EnvironmentManager(
        private val environmentStore: EnvironmentStore,
        private val endPointProvider: EndPointConfigProvider
) : EnvironmentRegionSetter, LoginAttemptListener, RegionProvider {

    private val regionChangedListeners = mutableSetOf<RegionChangedListener>()
    /**
     * Regions tried since the last completed login attempt; only onLoginAttemptDone clears it.
     */
    private val attemptedRegions = mutableSetOf<String>()

    init {
        addRegionChangeListener(endPointProvider)
        var region = this.region
        if(StringExtensions.isNullOrEmpty(region)) {
            region = environmentStore.getDefaultRegion()
        }
        setRegion(region)
    }


    fun addRegionChangeListener(listener: RegionChangedListener) {
        // A new listener is told the current region at once. A listener that is already in the set
        // stays there once but is notified again.
        regionChangedListeners.add(listener)
        listener.onRegionChanged(region)
    }

    override val region: String
        get() = environmentStore.getRegion()

    override fun setRegion(region: String) {
        // Empty regions are rejected before saving, so neither the store nor the listeners ever
        // see them.
        if (StringExtensions.isNullOrEmpty(region)) {
            BringgLog.error(TAG, "failed to onRegionChanged, region is empty")
            return
        }

        BringgLog.info(LogTag.LOGIN, "region change - from " + environmentStore.getRegion() + " to " + region)
        environmentStore.saveRegion(region)

        for (listener in regionChangedListeners) {
            listener.onRegionChanged(region)
        }
    }

    override fun onLoginAttemptDone() {
        attemptedRegions.clear()
    }

    override fun switchToNextRegion(): String? {

        attemptedRegions.add(region)
        var nextConfig: ServerConfig? = null

        // Example: with configurations A, B and C and A current, this call picks B. The next call,
        // with A and B tried, picks C. After that every region has been tried and null is
        // returned.
        for (serverConfig in endPointProvider.getEnvironmentConfig().getServerConfigurations()) {
            if (!attemptedRegions.contains(serverConfig.region)) {
                nextConfig = serverConfig
                break
            }
        }

        nextConfig?.let {
            val nextRegion = it.region
            setRegion(nextRegion)
            return nextRegion
        }

        return null
    }



    companion object {
        const val TAG = "EnvironmentManager"
    }
}
