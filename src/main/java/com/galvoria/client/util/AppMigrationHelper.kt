/*
 * Decides from the forced app migration configuration whether this install should move to another
 * package, then shows an AppMigrationDialog that points at the target package. shouldMigrate gates
 * everything. The deadline is the package's lastUpdateTime plus the configured number of days.
 * Before the deadline the dialog is a warning that names the date. After it, the forced dialog is
 * shown and the caller gets true back.
 */
package com.galvoria.client.util

import android.content.Context
import android.text.format.DateUtils
import androidx.fragment.app.FragmentActivity
import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources
import com.galvoria.client.ui.dialogs.AppMigrationDialog
import evlaria.logging.BringgLog
import evlaria.providers.ConfigProvider
import evlaria.util.annotations.Mockable
import evlaria.util.ext.StringExtensions
import java.util.concurrent.TimeUnit

@Mockable
open class AppMigrationHelper(private val configProvider: ConfigProvider) {

    open val TAG = "AppMigrationHelper"

    /**
     * Returns true only when the forced dialog is shown. The warning path and the no-migration
     * path both return false, so callers can treat true as the forced case.
     */
    open fun handleAppMigrationIfNeeded(context: FragmentActivity) : Boolean {
        if (shouldMigrate(context)) {
            val forcedAppMigrationConfig = configProvider.configuration.forcedAppMigrationConfig
            val packageNameToMigrateTo = forcedAppMigrationConfig.toPackageName

            // Example: lastUpdateTime on day 0 with daysUntilForcedAppMigration = 14 gives a
            // deadline of day 14. A call on day 15 takes the forced branch, and a call on day 3
            // takes the warning branch.
            if (getForcedMigrationTimeMillis(context) < System.currentTimeMillis()) {
                BringgLog.info(TAG, "showing forced app migration dialog (${configProvider.configuration.forcedAppMigrationConfig})")
                val message = BringgResources
                        .getString(R.string.android_force_app_migration_message)
                val title = BringgResources
                        .getString(R.string.android_force_app_migration_title)

                AppMigrationDialog.newInstance(packageNameToMigrateTo, title, message)
                        .show(context.supportFragmentManager, "AppMigrationDialog")

                return true
            } else {
                BringgLog.info(TAG, "showing app migration warning dialog (${configProvider.configuration.forcedAppMigrationConfig})")
                val title = BringgResources
                        .getStringFormat(R.string.app_migration_warning_title)
                        .with("date", DateUtils.formatDateTime(context, getForcedMigrationTimeMillis(context), 0))
                        .format()

                val message = BringgResources
                        .getString(R.string.app_migration_warning_message)

                AppMigrationDialog.newInstance(packageNameToMigrateTo, title, message)
                        .show(context.supportFragmentManager, "AppMigrationDialog")

            }
        }
        return false
    }

    /**
     * Despite the variable name, the base is the package's lastUpdateTime, so each app update
     * pushes the deadline forward by the configured days.
     */
    private fun getForcedMigrationTimeMillis(context: Context): Long {
        val firstInstallTime = context.packageManager
                .getPackageInfo(context.packageName, 0).lastUpdateTime

        return firstInstallTime + TimeUnit.DAYS.toMillis(
                configProvider.configuration.forcedAppMigrationConfig.daysUntilForcedAppMigration.toLong())
    }

    open fun shouldMigrate(context: Context): Boolean {
        val forcedAppMigrationConfig = configProvider.configuration.forcedAppMigrationConfig

        if (!forcedAppMigrationConfig.isEnabled || !forcedAppMigrationConfig.isValid()) {
            return false
        }

        val currentAppPackageName = context.packageName

        // With no fromPackageName, every package except the target migrates. Otherwise only the
        // named source package migrates, compared ignoring case.
        return if (StringExtensions.isNullOrEmpty(forcedAppMigrationConfig.fromPackageName)) {
            (currentAppPackageName != forcedAppMigrationConfig.toPackageName)
        } else {
            currentAppPackageName.equals(forcedAppMigrationConfig.fromPackageName, true)
        }
    }
}
