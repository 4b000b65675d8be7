/*
 * Builds the home geofences for every home of the active teams. For a polygon home, a circle
 * around the first ring enlarges the configured radii and moves the home's coordinates to that
 * circle's centroid; this changes the Home objects themselves. Each valid home then yields an
 * enter and exit pair, plus a second pair when a beacon is enabled.
 */
package evlaria.location.geofence;

import androidx.annotation.NonNull;

import com.google.android.gms.location.Geofence;

import evlaria.configuration.GeofenceConfiguration;
import evlaria.content.teams.TeamRepository;
import evlaria.models.Coordinates;
import evlaria.models.Home;
import evlaria.models.Polygon;
import evlaria.providers.ConfigProvider;
import evlaria.util.PolygonUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeGeofenceGenerator {
    public final ConfigProvider configProvider;
    public final TeamRepository teamRepository;

    public HomeGeofenceGenerator(@NonNull ConfigProvider configProvider, @NonNull TeamRepository teamRepository) {
        this.configProvider = configProvider;
        this.teamRepository = teamRepository;
    }

    /**
     * Request id and transition are passed straight into a HomeGeofence for the given home id.
     */
    public static HomeGeofence createGeofence(String requestId, long id, double latitude, double longitude, float radius, int transition) {
        return new HomeGeofence(id, requestId, latitude, longitude, radius, transition);
    }

    @NonNull
    public List<HomeGeofence> getGeofences() {
        List<Home> homes = teamRepository.getActiveTeams();
        // Capacity assumes two geofences per home; homes with a beacon add four, and the list then
        // grows as needed.
        List<HomeGeofence> result = new ArrayList<>(homes.size() * 2);
        for (Home home : homes) {
            List<HomeGeofence> homeGeofences = null;
            GeofenceConfiguration configuration = configProvider.getConfiguration();
            int checkinRadius = configuration.getHomeCheckInRadius();
            int checkoutRadius = configuration.getHomeCheckoutRadius();
            double centroidLat = 0;
            double centroidLng = 0;
            boolean isPolygonEnabled = home.isPolygonEnabled();
            if (isPolygonEnabled) {
                List<List<Coordinates>> polygonList = home.getPolygonList();
                // Only the first ring of the polygon list is used, and no circle is built when the
                // list or that ring is empty.
                Polygon circle = !polygonList.isEmpty() && !polygonList.get(0).isEmpty() ? PolygonUtils.createPolygonAroundCenter(polygonList.get(0), home.getLat(), home.getLng()) : null;
                if (circle != null && circle.centroid.length == 2) {
                    int circleRadius = circle.radius;
                    // Each radius becomes the larger of the configured value and the circle
                    // radius. Example: check-in 100 and circle 150 give 150; checkout 300 stays
                    // 300.
                    checkinRadius = checkinRadius > circleRadius ? checkinRadius : circleRadius;
                    checkoutRadius = checkoutRadius > circleRadius ? checkoutRadius : circleRadius;
                    // The safe polygon radius is 1.5 times the circle radius, truncated to an int.
                    // Example: 150 gives 225.
                    home.setSafePolygonRadius((int) (circleRadius * 1.5f));
                    centroidLat = circle.centroid[0];
                    centroidLng = circle.centroid[1];
                    // The home now carries the centroid, so the validity check below and later
                    // readers of this Home see the moved point.
                    home.setLat(centroidLat);
                    home.setLng(centroidLng);
                }
            }
            double lat = home.getLat();
            double lng = home.getLng();
            // An invalid home produces no geofences and is skipped.
            boolean valid = home.isValid();
            if (valid) {
                boolean beaconEnabled = home.isBeaconEnabled();
                homeGeofences = new ArrayList<>(beaconEnabled ? 4 : 2);
                long id = home.getId();
                // Request ids embed the home id and direction, so enter and exit stay distinct per
                // home and across homes.
                homeGeofences.add(createGeofence("home_enter_" + id, id, lat, lng, checkinRadius, Geofence.GEOFENCE_TRANSITION_ENTER));
                homeGeofences.add(createGeofence("home_exit_" + id, id, lat, lng, checkoutRadius, Geofence.GEOFENCE_TRANSITION_EXIT));
                if (beaconEnabled) {
                    int beaconFenceRadius = home.getBeaconConfig().getSafeGeofenceRadiusForBeacon();
                    // geofences around a home that has a beacon configured
                    homeGeofences.add(createGeofence("home-for-beacon_enter_" + id, id, lat, lng, beaconFenceRadius, Geofence.GEOFENCE_TRANSITION_ENTER));
                    // The beacon exit radius is 100 larger than the enter radius, so exit fires
                    // only further out. Example: beacon radius 50 gives enter 50 and exit 150.
                    homeGeofences.add(createGeofence("home-for-beacon_exit_" + id, id, lat, lng, beaconFenceRadius + 100, Geofence.GEOFENCE_TRANSITION_EXIT));
                }
            }
            if (homeGeofences != null) {
                result.addAll(homeGeofences);
            }
        }
        return result;
    }
}
