/*
 * Records a successful request on the location manager, logs it and stores the time of the
 * connection.
 */
package requestcallbacks;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.tasks.OnSuccessListener;

import evlaria.location.updates.LocationManager;
import evlaria.logging.BringgLog;

/**
 * Success listener for a location updates request: the request stops being pending and becomes
 * the registered one, and the connection time is stored.
 */
public final class LocationUpdatesSuccessListener implements OnSuccessListener<Void> {

    public final LocationManager manager;
    public final LocationRequest request;

    public LocationUpdatesSuccessListener(LocationManager manager, LocationRequest request) {
        this.manager = manager;
        this.request = request;
    }

    @Override
    public void onSuccess(Void unused) {
        BringgLog.info("LocationManager", "location updates requested, request=" + request);
        manager.registeredRequest = request;
        // The pending request is cleared only if it is still this same request. A newer request
        // made pending in the meantime stays pending, so it is still sent.
        if (request.equals(manager.pendingRequest)) {
            manager.pendingRequest = null;
        }
        // The time is stored in milliseconds since the epoch, as System.currentTimeMillis returns
        // it.
        manager.storage.save("pref_location_client_connected_at", System.currentTimeMillis());
    }
}
