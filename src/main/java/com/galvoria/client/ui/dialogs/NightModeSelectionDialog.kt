/*
 * Offers four night-mode choices in a multi-selection dialog. Picking one asks the app's
 * theme-mode controller to apply that AppCompatDelegate mode, logs a "night_mode_dialog" analytics
 * event naming the choice, and closes the dialog. Cancelling logs the same event with "canceled"
 * instead. createItem binds each mode into its own click listener, so a click needs the fragment
 * attached to an activity whose application is a BringgApp.
 */
package com.galvoria.client.ui.dialogs

import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AppCompatDelegate
import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources
import com.galvoria.client.controllers.BringgApp
import com.galvoria.client.logging.analytics.Analytics
import com.galvoria.client.logging.analytics.event.AnalyticsEvent

class NightModeSelectionDialog : UserInteractionMultiSelectionDialog() {

    override fun getIcon(): Int = R.string.fa_moon

    override fun getTitle(): String = getStringOverride(R.string.night_mode_dialog_title)

    override fun getContent(): String {
        return BringgResources.getString(R.string.night_mode_dialog_content)
    }

    /**
     * The mode is captured by the click listener, and isSelected is passed straight to
     * UserInteractionItem, defaulting to false.
     */
    private fun createItem(title: String, mode: Int, isSelected: Boolean = false): UserInteractionItem =
        UserInteractionItem(title, View.OnClickListener {
            requireActivity().run {
                (application as BringgApp).getThemeModeController().apply {
                    setThemeMode(mode)
                }
            }
            Analytics.log(AnalyticsEvent("night_mode_dialog").run {
                // Maps the mode constant to an analytics label; for example, MODE_NIGHT_YES gives
                // "always", and any mode outside the four constants gives "unknown".
                val value = when (mode) {
                    AppCompatDelegate.MODE_NIGHT_AUTO_BATTERY -> "automatic"
                    AppCompatDelegate.MODE_NIGHT_NO -> "never"
                    AppCompatDelegate.MODE_NIGHT_YES -> "always"
                    AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM -> "system"
                    else -> "unknown"
                }
                withParameter("user_selection", value)
            })
            // dismissAllowingStateLoss lets the dialog close even after the activity has saved its
            // state, where a plain dismiss would throw.
            dismissAllowingStateLoss()
        }, isSelected)

    /**
     * Only the automatic entry is passed true for isSelected, whatever mode is currently applied.
     */
    override fun getUserInteractionItems(): List<UserInteractionItem> = listOf(
        createItem(BringgResources.getString(R.string.night_mode_dialog_automatic), AppCompatDelegate.MODE_NIGHT_AUTO_BATTERY, true),
        createItem(BringgResources.getString(R.string.night_mode_dialog_system_default),
            AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM),
        createItem(BringgResources.getString(R.string.night_mode_dialog_always_night), AppCompatDelegate.MODE_NIGHT_YES),
        createItem(BringgResources.getString(R.string.night_mode_dialog_disable_night), AppCompatDelegate.MODE_NIGHT_NO),
    )

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        Analytics.log(AnalyticsEvent("night_mode_dialog").run {
            withParameter("user_selection", "canceled")
        })
    }
}
