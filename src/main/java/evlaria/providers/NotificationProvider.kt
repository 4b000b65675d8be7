package evlaria.providers

import android.app.Notification

/**
 * Provides notifications for background services.
 */
interface NotificationProvider {

    /**
     * Used for long running background [android.app.Service] objects
     */
    val backgroundLongProcessNotification: Notification

    /**
     * Used as notification for drivers while they're on shift
     */
    val shiftNotification: Notification

}
