/*
 * One listener class serves both add and remove tasks; onSuccess tells them apart by the runtime
 * type of each list item.
 */
package geofencelisteners;

import com.google.android.gms.tasks.OnSuccessListener;

import evlaria.location.geofence.BringgGeofence;
import evlaria.location.geofence.GeofenceRequestManager;

import java.util.List;

/**
 * Success listener for adding geofences (a list of geofences, already in the manager's map) and
 * for removing them (a list of request ids, dropped from the map here).
 */
public final class LocationUpdatesSuccessListener implements OnSuccessListener<Void> {

    public final GeofenceRequestManager manager;
    public final List<?> items;

    public LocationUpdatesSuccessListener(GeofenceRequestManager manager, List<?> items) {
        this.manager = manager;
        this.items = items;
    }

    @Override
    public void onSuccess(Void unused) {
        for (Object item : items) {
            if (item instanceof BringgGeofence) {
                manager.statusMonitor.onGeofenceAdded((BringgGeofence) item);
            } else {
                // Any item that is not a BringgGeofence is cast to String, so items must hold only
                // geofences or request id strings; anything else throws ClassCastException.
                String geofenceId = (String) item;
                // Removed from the map before the monitor is told.
                manager.geofences.remove(geofenceId);
                manager.statusMonitor.onGeofenceRemoved(geofenceId);
            }
        }
    }
}
