/*
 * Decides whether a notification channel lets notifications through; needs API 26, where channels
 * exist.
 */
package app.dispatch;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import androidx.annotation.RequiresApi;
import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class NotificationChannels {

    @RequiresApi(api = Build.VERSION_CODES.O)
    public static boolean isChannelEnabled(NotificationManager manager, String channelId) {
      final NotificationChannel notificationChannel = manager.getNotificationChannel(channelId);
      // A channel that does not exist counts as enabled; only an existing channel set to
      // IMPORTANCE_NONE counts as disabled.
      return notificationChannel == null
              || notificationChannel.getImportance() != NotificationManager.IMPORTANCE_NONE;
    }
  }
