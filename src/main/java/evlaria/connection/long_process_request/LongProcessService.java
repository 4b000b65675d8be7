/*
 * Android service that moves itself to the foreground with the notification passed in its start
 * intent, keeping the process alive while long-process polling runs.
 */
package evlaria.connection.long_process_request;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

public class LongProcessService extends Service {

    public static final String EXTRA_PARAM_NOTIFICATION = "notification";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Notification notification = (Notification) intent.getParcelableExtra(EXTRA_PARAM_NOTIFICATION);
        if (notification != null){
            // Entering the foreground depends on the extra being present; without it the service
            // stays a background service.
            startForeground(3215, notification);
        }
        // START_NOT_STICKY means the system does not recreate the service after killing it.
        return START_NOT_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding isn't supported; the service is only started and stopped.
        return null;
    }


}
