package stubhost;

import android.content.ComponentName;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * Stand-in for the device's service start: Android hands the started service the intent as it stood at the call (it
 * crosses to the system by a parcel), so extras that the app puts on its intent afterwards don't reach that start.
 * Robolectric's own keeps the app's intent object, which the host then reads on another thread while the app still
 * writes to it. Registered for every run in {@code robolectric.properties}.
 */
@Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
public class HostServiceStart extends ShadowContextImpl {

    @Implementation
    @Override
    protected ComponentName startService(Intent service) {
        return super.startService(new Intent(service));
    }

    @Implementation
    @Override
    protected ComponentName startForegroundService(Intent service) {
        return super.startForegroundService(new Intent(service));
    }
}
