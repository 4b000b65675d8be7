/*
 * Applies a configuration, whether it was just fetched or is the last one kept after a failed
 * fetch. Remote translations are refreshed or cleared according to its flag, then the home state
 * is reset. Failures while updating translations are logged and not thrown.
 */
package evlaria

import evlaria.configuration.resources.ResourceUpdater
import evlaria.controllers.HomeStateManager
import evlaria.logging.BringgLog
import evlaria.models.configuration.Configuration
import evlaria.models.configuration.ConfigurationConsumer

class BringgConfigurationConsumer(
        private val homeStateManager: HomeStateManager,
        private val resourceUpdater: ResourceUpdater
) : ConfigurationConsumer {

    companion object {
        const val TAG = "BringgConfigConsumer"
    }

    fun applyConfiguration(configuration: Configuration) {
        if (configuration.isRemoteTranslationsEnabled) {
            resourceUpdater.updateStrings(onFailure = TranslationErrorLogger)
        } else {
            resourceUpdater.clearStrings()
        }

        // Runs in both branches, so the home state is reset even when translations are cleared.
        homeStateManager.resetHomeStateAfterConfigChange()
    }

    override fun onNewConfigurationSuccess(configuration: Configuration) {
        applyConfiguration(configuration)
    }

    /**
     * errorCode is ignored; lastConfiguration is reapplied so translations and home state still
     * follow it.
     */
    override fun onNewConfigurationFailed(errorCode: Int, lastConfiguration: Configuration) {
        applyConfiguration(lastConfiguration)
    }

    private object TranslationErrorLogger : (Throwable) -> Unit {

        override fun invoke(error: Throwable) {
            BringgLog.error(TAG, "failed updating translations: ${error.message}")
        }
    }
}
