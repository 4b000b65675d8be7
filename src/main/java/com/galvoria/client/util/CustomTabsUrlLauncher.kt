/*
 * Opens a URL in a browser custom tab styled with the app's theme color and slide animations, and
 * returns whether it launched. When no activity can handle the tab, it logs the error to
 * ActionMonitor and shows a short toast instead of throwing.
 */
package com.galvoria.client.util

import android.content.ActivityNotFoundException
import android.content.Context
import android.net.Uri
import android.widget.Toast
import androidx.browser.customtabs.CustomTabsIntent
import com.galvoria.client.R
import com.galvoria.client.controllers.ColorManager
import com.galvoria.client.logging.ActionMonitor
import com.galvoria.client.util.base_classes.UrlLauncher
import com.galvoria.client.util.ui.toasts.ToastUtil

class CustomTabsUrlLauncher : UrlLauncher {

    companion object {
        const val TAG = "CustomTabsUrlLauncher"
    }

    override fun launch(context: Context, url: String): Boolean {
        val builder = CustomTabsIntent.Builder().apply {
            setToolbarColor(ColorManager.getThemeColor())
            // The toolbar hides as the page scrolls, and the page title is not shown, so only the
            // URL stays visible.
            enableUrlBarHiding()
            setShowTitle(false)
            setStartAnimations(
                context,
                R.anim.slide_in_right, R.anim.slide_out_left
            )
            setExitAnimations(
                context,
                R.anim.slide_in_left, R.anim.slide_out_right
            )
        }
        val customTabsIntent = builder.build()
        return try {
            customTabsIntent.launchUrl(context, Uri.parse(url))
            true
        } catch (error: ActivityNotFoundException) {
            ActionMonitor.instance.onError(TAG, "launch() ${error.message}")
            ToastUtil.showToast(context, R.string.failed_to_perform_action, Toast.LENGTH_SHORT)
            return false
        }
    }
}
