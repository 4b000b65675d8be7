package evlaria.providers

import android.app.Notification

/**
 * Adapts a public NotificationProvider to the internal interface by delegating to it.
 */
internal class NotificationProviderWrapper(
    notificationProvider: NotificationProvider
) : NotificationProviderInternal {

    /**
     * Exposed as a plain field so callers can reach the original provider.
     */
    @JvmField
    val wrappedProvider: NotificationProvider = notificationProvider

    override val backgroundLongProcessNotification: Notification
        get() = wrappedProvider.backgroundLongProcessNotification

    /**
     * Read from the wrapped provider on every access, never cached here.
     */
    override val shiftNotification: Notification
        get() = wrappedProvider.shiftNotification

    // Falls back to the shift notification when the wrapped provider has no syncing notification
    override val syncingNotification: Notification
        get() = (wrappedProvider as? NotificationProviderInternal)?.syncingNotification ?: shiftNotification
}
