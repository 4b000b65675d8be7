/*
 * Answers whether a service class is running in the foreground. It looks up the service's running
 * info through ServiceUtil and logs what it found. Subclasses bind the check to one service class
 * and use the stored context.
 */
package evlaria.providers;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;

import androidx.annotation.NonNull;

import evlaria.logging.BringgLog;
import evlaria.util.ServiceUtil;

public abstract class ForegroundServiceStateProvider {

    @NonNull
    public final Context context;

    public ForegroundServiceStateProvider(@NonNull Context context) {
        this.context = context;
    }

    /**
     * A service that is found and started but not foreground gives false. The started flag only
     * appears in the log. A null lookup result gives false without touching its fields.
     */
    public static boolean isForegroundServiceRunning(@NonNull Context context, @NonNull Class<? extends Service> serviceClass) {

        ActivityManager.RunningServiceInfo runningServiceInfo = ServiceUtil.getRunningServiceInfo(context, serviceClass);

        boolean runningServiceFound = runningServiceInfo != null;
        boolean started = runningServiceFound && runningServiceInfo.started;
        boolean foreground = runningServiceFound && runningServiceInfo.foreground;


        BringgLog.info("ForegroundServiceStateProvider",
                "serviceClass=" + serviceClass.getSimpleName() +
                        ", runningServiceFound=" + runningServiceFound +
                        ", started=" + started +
                        ", foreground=" + foreground);

        return runningServiceFound && foreground;
    }

    public abstract boolean isForegroundServiceRunning();
}
