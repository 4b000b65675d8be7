/*
 * Adds a syncing notification to the public NotificationProvider contract, for internal use.
 */
package evlaria.providers

import android.app.Notification

internal interface NotificationProviderInternal : NotificationProvider {

    val syncingNotification: Notification

}
