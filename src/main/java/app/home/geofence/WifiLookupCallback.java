/*
 * Wifi-based home detection callback that records arrival at the captured home when the home
 * network is found.
 */
package app.home.geofence;

import evlaria.location.home.DetectHomeByWifiCallback;
import evlaria.location.home.HomeBaseGeofenceManager;
import evlaria.models.Home;

public final class WifiLookupCallback implements DetectHomeByWifiCallback {
    public final HomeBaseGeofenceManager geofenceManager;
    public final Home home;
    public final long startTime;
    public final long endTime;

    public WifiLookupCallback(HomeBaseGeofenceManager geofenceManager, Home home, long startTime, long endTime) {
        this.geofenceManager = geofenceManager;
        this.home = home;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    @Override
    public final void homeNetworkFound() {
        // This uses the same manager entry point as the geofence fallback, but tags the source
        // "wifi" and passes the time window captured at construction.
        geofenceManager.reportGotHome("HomeGeofenceManager", home, "wifi", startTime, endTime);
    }
}
