/*
 * Stores the user's theme choice, applies it, and sends analytics about theme use. When the
 * configuration flag disables dark mode, refresh forces light mode and stops there. Otherwise
 * refresh re-applies the stored mode and reports a dark-theme event once per change of selection.
 * A stored mode of automatic hands control to the sun-times controller, which is registered for
 * location updates while on shift. Any other mode unregisters that controller and posts the mode
 * to the main thread. The choice lives under one preference key, and the key's absence is what
 * makes the theme selection offered.
 */
package com.galvoria.client.controllers

import android.content.Context
import android.os.Build
import androidx.appcompat.app.AppCompatDelegate
import app.callbacks2.NightModeRunnable
import com.galvoria.client.R
import com.galvoria.client.logging.analytics.Analytics
import com.galvoria.client.logging.analytics.event.AnalyticsEvent
import com.galvoria.client.util.ext.isNightMode
import evlaria.logging.BringgLog
import evlaria.providers.ConfigProvider
import evlaria.providers.LocationUpdateProvider
import evlaria.providers.ShiftStateProvider
import evlaria.storage.kvs.SharedPreferencesWrapper
import evlaria.util.Executors
import evlaria.util.annotations.Mockable

@Mockable
open class ThemeModeController(
    private val context: Context,
    private val configProvider: ConfigProvider,
    private val sharedPreferences: SharedPreferencesWrapper,
    private val locationProvider: LocationUpdateProvider,
    private val shiftStateProvider: ShiftStateProvider,
    private val executors: Executors
) {
    /**
     * Used by updateThemeMode when no mode is stored; refresh's own read of the same key falls
     * back to THEME_MODE_SYSTEM_DEFAULT instead.
     */
    private val defaultThemeMode = context.resources.getInteger(R.integer.default_theme)
    /**
     * One instance for the controller's lifetime, so unregistering removes the same listener that
     * was registered.
     */
    private val sunTimesThemeController = SunTimesThemeController(executors)

    companion object {
        const val THEME_MODE_KEY = "pref_theme_mode"
        // -1 and 2 equal AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM and MODE_NIGHT_YES, so both
        // can be passed straight to NightModeRunnable.
        const val THEME_MODE_SYSTEM_DEFAULT = -1
        const val THEME_MODE_DARK = 2
        // Never passed to AppCompatDelegate; applyThemeMode intercepts it and hands control to the
        // sun-times controller.
        const val THEME_MODE_AUTOMATIC = 3

        const val TAG = "ThemeModeController"
    }

    fun refresh() {
        val configuration = configProvider.configuration
        val shouldDisableDarkMode = configuration.featureFlags.shouldDisableDarkMode()
        if (shouldDisableDarkMode) {
            executors.mainThread().execute(NightModeRunnable(AppCompatDelegate.MODE_NIGHT_NO))
            return
        }
        updateThemeMode()

        val isDeviceNightMode = context.isNightMode
        val selectedThemeMode: Int = sharedPreferences.getInt(
            THEME_MODE_KEY,
            THEME_MODE_SYSTEM_DEFAULT
        )

        val lastActiveNightMode: Int = sharedPreferences.getInt(
            "last_reported_active_night_mode",
            THEME_MODE_SYSTEM_DEFAULT
        )

        // Reports only when the selection means a dark theme and differs from the last reported
        // one. Example: selected 2, last -1, so it logs and stores 2; the next refresh with 2 logs
        // nothing. Selecting system default on a light device stores nothing.
        if (((selectedThemeMode == THEME_MODE_SYSTEM_DEFAULT && isDeviceNightMode) ||
                    (selectedThemeMode == THEME_MODE_DARK) ||
                    (selectedThemeMode == THEME_MODE_AUTOMATIC)) &&
            (lastActiveNightMode != selectedThemeMode)

        ) {

            // Stored before logging, so later refreshes with the same selection do not report
            // again.
            sharedPreferences.edit()
                .putInt("last_reported_active_night_mode", selectedThemeMode)
                .apply()

            Analytics.log(
                AnalyticsEvent("current_theme_is_dark_mode")
                    .withParameter("system_default", isDeviceNightMode)
                    .withParameter("last_theme_mode", getThemeModeString(lastActiveNightMode))
                    .withParameter("current_theme_mode", getThemeModeString(selectedThemeMode))

            )

        }

    }

    fun reportThemeChangedEvent(mode: Int) {
        Analytics.log(
            AnalyticsEvent("theme_mode_changed")
                .withParameter("system_default", context.isNightMode)
                .withParameter("theme_changed_to", getThemeModeString(mode))
        )
    }

    /**
     * Persisted first, so a later refresh or updateThemeMode re-applies the same mode.
     */
    fun setThemeMode(themeMode: Int) {
        sharedPreferences.edit().putInt(THEME_MODE_KEY, themeMode).apply()
        applyThemeMode(themeMode)
    }

    /**
     * True only on Android 10 or later, with dark mode not disabled and no mode ever stored.
     */
    fun shouldShowThemeSelection(): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return false
        }

        val configuration = configProvider.configuration
        if (configuration.featureFlags.shouldDisableDarkMode()) {
            return false
        }

        // Int.MIN_VALUE as default tells an absent key apart from every real mode, including -1.
        return sharedPreferences.getInt(THEME_MODE_KEY, Int.MIN_VALUE) == Int.MIN_VALUE
    }

    /**
     * Returns the applied mode, which is the resource default when nothing is stored.
     */
    fun updateThemeMode(): Int {
        val themeMode =
            sharedPreferences.getInt(THEME_MODE_KEY, defaultThemeMode)
        applyThemeMode(themeMode)
        return themeMode
    }

    fun getThemeModeString(mode: Int): String {
        return when (mode) {
            // MODE_NIGHT_YES is also THEME_MODE_DARK; -1 and any unlisted value fall to "Default
            // value".
            AppCompatDelegate.MODE_NIGHT_YES -> "Dark"
            AppCompatDelegate.MODE_NIGHT_NO -> "Light"
            THEME_MODE_AUTOMATIC -> "Automatic"
            else -> "Default value"
        }
    }

    private fun applyThemeMode(it: Int) {
        BringgLog.info(TAG, "theme changed to: $it")
        // Off shift, nothing is registered and the current night mode is left as it is.
        if (it == THEME_MODE_AUTOMATIC) {
            if (shiftStateProvider.isOnShift()) {
                locationProvider.registerLocationListener(sunTimesThemeController)
            }
        } else {
            locationProvider.unRegisterLocationListener(sunTimesThemeController)
            executors.mainThread().execute(NightModeRunnable(it))
        }
    }

}
