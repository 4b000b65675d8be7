/*
 * Forwards a successful current-location result to the location manager. The task can succeed
 * without a fix and give a null location; that case is dropped, so the manager only sees real
 * locations.
 */
package locationcallbacks;

import android.location.Location;

import com.google.android.gms.tasks.OnSuccessListener;

import evlaria.location.updates.LocationManager;

/**
 * Success listener for a current-location request: a fix, when one came, is handled like any
 * location update.
 */
public final class LastLocationSuccessListener implements OnSuccessListener<Location> {

    public final LocationManager manager;

    public LastLocationSuccessListener(LocationManager manager) {
        this.manager = manager;
    }

    @Override
    public void onSuccess(Location location) {
        if (location != null) {
            manager.handleLocation(location);
        }
    }
}
