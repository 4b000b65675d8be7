/*
 * Adapts the NotifyGotHomeListener callback to the geofence manager: it resolves the home from its
 * id, looks up that home's wifi detection result, and forwards every argument plus that result to
 * the manager's notifyGotHome.
 */
package evlaria.location.home;

import evlaria.connection.http.api.GotHomeReportModel;
import evlaria.location.wifi.WifiDetectionResult;
import evlaria.models.Home;

public class HomeGotHomeListener implements HomeBaseGeofenceManager.NotifyGotHomeListener {
    public final HomeBaseGeofenceManager homeGeofenceManager;

    public HomeGotHomeListener(HomeBaseGeofenceManager homeGeofenceManager) {
        this.homeGeofenceManager = homeGeofenceManager;
    }
    @Override
    public void notifyGotHome(GotHomeReportModel gotHomeReportModel, String source, long currentTimestamp, long notifiedHomeId) {
        Home notifiedHome = homeGeofenceManager.getHomeById(notifiedHomeId);
        // An unknown id gives a null home and so a null wifi result, yet the notification is still
        // forwarded.
        WifiDetectionResult wifiDetectionResult = notifiedHome == null ? null : homeGeofenceManager.getWifiDetectionResult(notifiedHome);
        homeGeofenceManager.notifyGotHome(gotHomeReportModel, source, currentTimestamp, notifiedHomeId, wifiDetectionResult);
    }
}
