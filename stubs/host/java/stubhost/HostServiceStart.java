package stubhost;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.galvoria.client.StartApp;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * Stand-in for the device's service start: Android hands the started service the intent as it stood at the call (it
 * crosses to the system by a parcel), so extras that the app puts on its intent afterwards don't reach that start.
 * Robolectric's own keeps the app's intent object, which the host then reads on another thread while the app still
 * writes to it. As on Android, the start reaches the service on the app's main thread right after the call (from
 * any thread), not only when a test next waits. Registered for every run in {@code robolectric.properties}.
 */
@Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
public class HostServiceStart extends ShadowContextImpl {

    @Implementation
    @Override
    protected ComponentName startService(Intent service) {
        // The copy is shallow: a mutable object held in an extra stays shared with the app's
        // intent, where a parcel would give the service its own copy.
        return deliver(super.startService(new Intent(service)));
    }

    @Implementation
    @Override
    protected ComponentName startForegroundService(Intent service) {
        return deliver(super.startForegroundService(new Intent(service)));
    }

    private static ComponentName deliver(ComponentName started) {
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                StartApp.runStartedServices();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        return started;
    }
}
