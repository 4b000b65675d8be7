/*
 * Transition data for home geofences, reported under the event name "Home Events". Besides the
 * base parameters it adds the home geofence state, or "Unknown" when that state is null, and for a
 * known home the beacon flag and the distance from the smart-alert location to the home.
 */
package evlaria.location.geofence;

import android.location.Location;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import evlaria.location.home.HomeGeofenceState;
import evlaria.location.regiondetection.SmartAlertData;
import evlaria.models.Home;
import evlaria.reporting.EventReport;
import evlaria.util.LocationUtil;

public class HomeEventTransitionData extends TransitionData {
    public static final String REPORT_VALUE_HOME_GEOFENCE_STATE_UNKNOWN = "Unknown";

    @Nullable
    public final HomeGeofenceState geofenceState;
    @Nullable
    public final Home home;

    public HomeEventTransitionData(
            @Nullable Home home,
            @NonNull HomeGeofence geofence,
            @NonNull SmartAlertData smartAlertData,
            @Nullable HomeGeofenceState geofenceState
    ) {
        super(geofence, smartAlertData);
        this.geofenceState = geofenceState;
        this.home = home;
    }

    @NonNull
    @Override
    public String getEventName() {
        return "Home Events";
    }

    @Override
    public void addEventParams(@NonNull EventReport.Builder builder) {
        super.addEventParams(builder);

        // A null state is reported as the "Unknown" constant, so the parameter is always present.
        builder.put("Geofence State", geofenceState == null ? REPORT_VALUE_HOME_GEOFENCE_STATE_UNKNOWN : geofenceState.name());
        if (home != null) {
            builder.put("Beacon Config Enabled", home.isBeaconEnabled());

            Location location = smartAlertData.getLocation();
            // A location at exactly (0, 0) is treated as having no fix; a non-zero latitude or
            // longitude is enough to count as valid. The same test applied to the home's
            // coordinates decides whether a distance is added.
            if (location != null && (location.getLatitude() != 0.0 || location.getLongitude() != 0.0)) {
                double homeLat = home.getLat();
                double homeLng = home.getLng();
                if (homeLat != 0.0 || homeLng != 0.0) {
                    builder.put("Location-Home Distance", LocationUtil.distanceBetween(location, homeLat, homeLng));
                }
            }
        }
    }

    @Override
    public boolean isHomeTransition() {
        return true;
    }
}
