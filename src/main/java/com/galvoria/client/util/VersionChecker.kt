/*
 * Compares the running app version with the force-upgrade version and the latest version from the
 * configuration provider. The results decide whether an upgrade is required or only offered.
 */
package com.galvoria.client.util

import evlaria.logging.BringgLog
import evlaria.providers.ConfigProvider
import evlaria.util.annotations.Mockable

@Mockable
open class VersionChecker(
        private val appVersion: String,
        private val configProvider: ConfigProvider
) {

    /**
     * Returns true only when both strings are present and the current one parses as lower than the
     * target.
     */
    private fun isOlderVersion(curVersion: String?, newVersion: String?): Boolean {
        if (curVersion.isNullOrEmpty() || newVersion.isNullOrEmpty()) {
            return false
        }

        return try {
            SemVer.parse(curVersion) < SemVer.parse(newVersion)
        } catch (e: Exception) {
            BringgLog.error("VersionChecker", "invalid version string [${e.message}]")
            false
        }
    }

    open fun shouldForceUpgrade(): Boolean {
        // The configuration is fetched on each call rather than stored in the checker.
        val config = configProvider.configuration
        return isOlderVersion(appVersion, config.forceUpgradeVersion)
    }

    open fun shouldSuggestUpgrade(): Boolean {
        val config = configProvider.configuration
        return isOlderVersion(appVersion, config.latestVersion)
    }

}
