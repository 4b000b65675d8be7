/*
 * Builds the persistent notifications for long background work, for being on shift and for
 * syncing. Each one is rebuilt from current string resources every time its property is read.
 * Every getter reads the app name and builds a message; two of them substitute the app name into a
 * format template. It then passes the icon, title, message, an optional launch intent and a string
 * key to NotificationUtil.generatePersistentNotification.
 */
package com.galvoria.client.services

import android.app.Notification
import android.content.Context

import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources
import com.galvoria.client.util.NotificationUtil

import evlaria.providers.NotificationProviderInternal

/**
 * The notification provider of the SDK. Builds the SDK's persistent notifications.
 */
internal class ServiceNotificationProvider(private val context: Context) : NotificationProviderInternal {

    /**
     * Passes a null intent, so this notification gets no launch intent.
     */
    override val backgroundLongProcessNotification: Notification get() {
        val appName = BringgResources.getString(R.string.app_name)
        val longProcessMsg = BringgResources.getStringFormat(R.string.message_notification_long_process)
            .with("app_name", appName)
            .format()
        return NotificationUtil.generatePersistentNotification(
            context, R.drawable.ic_launcher_lollipop, appName, longProcessMsg, null, "process"
        )
    }

    override val shiftNotification: Notification get() {
        val appName = BringgResources.getString(R.string.app_name)
        val appActiveMsg = BringgResources.getString(R.string.app_in_background_notification_message)
        // getLaunchIntentForPackage returns null when that package is not installed or has no
        // launcher activity, and the notification is then built without an intent, as the other
        // two are.
        val intent = context.packageManager.getLaunchIntentForPackage("com.bringg.deliverymuch")
        return NotificationUtil.generatePersistentNotification(
            context, R.drawable.ic_launcher_lollipop, appName, appActiveMsg, intent, "shift"
        )
    }

    /**
     * Reuses the "shift" key rather than a key of its own, so it differs from shiftNotification
     * only in its message and its null intent.
     */
    override val syncingNotification: Notification get() {
        val appName = BringgResources.getString(R.string.app_name)
        val syncingMessage = BringgResources.getStringFormat(R.string.message_notification_syncing)
            .with("app_name", appName)
            .format()
        return NotificationUtil.generatePersistentNotification(
            context,
            R.drawable.ic_launcher_lollipop,
            appName,
            syncingMessage,
            null,
            "shift"
        )
    }
}
