/*
 * Forwards each location update to the client's location reporter, together with the ids of
 * currently started tasks.
 */
package evlaria;

import android.location.Location;

import com.google.android.gms.location.LocationListener;

final public class LocationChangeListener implements LocationListener {
    public final BringgSDKClient client;

    public LocationChangeListener(BringgSDKClient owner) {
        this.client = owner;
    }

    @Override
    final public void onLocationChanged(Location location) {
        client.simpleLocationReporter.onLocation(location, client.getStartedTaskIds());
    }
}
