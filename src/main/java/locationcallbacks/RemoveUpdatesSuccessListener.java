/*
 * Clears both request fields of the manager once the removal has succeeded.
 */
package locationcallbacks;

import com.google.android.gms.tasks.OnSuccessListener;

import evlaria.location.updates.LocationManager;
import evlaria.logging.BringgLog;

/**
 * Success listener for removing location updates: no request is registered or pending any more.
 */
public final class RemoveUpdatesSuccessListener implements OnSuccessListener<Void> {

    public final LocationManager manager;

    public RemoveUpdatesSuccessListener(LocationManager manager) {
        this.manager = manager;
    }

    @Override
    public void onSuccess(Void unused) {
        // The message is logged before the fields are cleared, so it names the request that was
        // removed rather than null.
        BringgLog.info("LocationManager", "location updates removed, request=" + manager.registeredRequest);
        manager.registeredRequest = null;
        manager.pendingRequest = null;
    }
}
