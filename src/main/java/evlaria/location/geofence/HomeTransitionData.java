/*
 * Holds an immutable snapshot of one home geofence transition: the home, what triggered it, the
 * user's location, activity, car Bluetooth state, battery, network and an optional Wi-Fi detection
 * result. The TransitionDataProvider getters expose this snapshot. addEventParams writes the
 * snapshot onto an EventReport.Builder and adds the Wi-Fi and distance details only when their
 * inputs are present and usable. Battery level and charging state are read from the stored
 * BatteryState on each call, the other getters return fields as stored, and isHomeTransition
 * always answers true.
 */
package evlaria.location.geofence;

import android.location.Location;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import evlaria.connection.NetworkState;
import evlaria.controllers.monitored_objects.BatteryState;
import evlaria.controllers.monitored_objects.ChargingState;
import evlaria.location.reporting.TransitionDataProvider;
import evlaria.location.wifi.WifiDetectionResult;
import evlaria.models.Home;
import evlaria.reporting.EventReport;
import evlaria.reporting.TransitionEventTranslator;
import evlaria.util.LocationUtil;

/**
 * Responsible of providing additional home geofence transition details.
 */

public class HomeTransitionData implements TransitionDataProvider {

    /**
     * getEventName returns this for every instance, so all home transitions share one event name
     * while transitionEventName differs between them.
     */
    public static final String EVENT_NAME = "Home Geofence";
    public static final String TRANSITION_EVENT_NAME_LEFT_HOME = "Left home";
    public static final String TRANSITION_EVENT_NAME_GOT_HOME = "Got home";
    public static final String TRANSITION_EVENT_NAME_GOT_HOME_BY_BEACON = "Got Home By Beacon";
    public static final String TRANSITION_EVENT_NAME_LEFT_BEACON_HOME = "Left Beacon Enabled Home";
    /**
     * Home that the transition relates to.
     */
    @NonNull
    public final Home home;
    /**
     * What triggered the transition.
     */
    @NonNull
    public final String triggeredBy;
    /**
     * User current location
     */
    @Nullable
    public final Location location;
    /**
     * User current activity.
     */
    public final int currentActivity;
    /**
     * User car bluetooth connection state.
     */
    public final int carBtConnectionState;
    /**
     * User battery connection state & level.
     */
    @NonNull
    public final BatteryState batteryState;
    @NonNull
    public final NetworkState networkState;
    /**
     * Null when no Wi-Fi detection result is available; addEventParams then leaves out every Wi-Fi
     * field.
     */
    @Nullable
    public final WifiDetectionResult wifiDetectionResult;
    /**
     * User transition event name.
     */
    @NonNull
    public final String transitionEventName;

    /**
     * Stores the arguments as given without checks; location and wifiDetectionResult may be null
     * and are only examined later in addEventParams.
     */
    public HomeTransitionData(@NonNull Home home, @NonNull String transitionEventName, @NonNull String triggeredBy,
                              @Nullable Location location, int currentActivity, int carBtConnectionState,
                              @NonNull BatteryState batteryState, @NonNull NetworkState networkState,
                              @Nullable WifiDetectionResult wifiDetectionResult) {
        this.transitionEventName = transitionEventName;
        this.triggeredBy = triggeredBy;
        this.location = location;
        this.currentActivity = currentActivity;
        this.carBtConnectionState = carBtConnectionState;
        this.batteryState = batteryState;
        this.networkState = networkState;
        this.wifiDetectionResult = wifiDetectionResult;
        this.home = home;
    }


    @Override
    public void addEventParams(@NonNull EventReport.Builder builder) {
        builder.put("Triggered By", triggeredBy);
        // Wi-Fi fields are written only when a detection result exists; within it, the
        // matching-network count is skipped when zero and the scan age when no scan timestamp is
        // known.
        if (wifiDetectionResult != null) {
            builder.put("Wifi Range", TransitionEventTranslator
                    .getInWifiRangeName(wifiDetectionResult.getResult()));
            int numberOfMatchingWifiNetworks = wifiDetectionResult.getPlaceMatchingNetworks().size();
            if (numberOfMatchingWifiNetworks != 0) {
                builder.put("Matching Wifi networks", numberOfMatchingWifiNetworks);
            }
            Long lastScanTs = wifiDetectionResult.getLastDeviceScanTs();
            if (lastScanTs != null) {
                // Age of the last device scan in milliseconds, e.g. a scan at now minus 30000 ms
                // is reported as 30000.
                builder.put("Last Wifi scan time diff", System.currentTimeMillis() - lastScanTs);
            }
        }
        builder.put("Beacon Config Enabled", home.isBeaconEnabled());
        Location location = this.location;
        // A location at exactly 0,0 is treated like a missing one, and so is a home at 0,0; either
        // way the distance field is left out and the method returns after writing the beacon flag.
        if (location == null || (location.getLatitude() == 0 && location.getLongitude() == 0)) {
            return;
        }
        double homeLat = home.getLat();
        double homeLng = home.getLng();
        if (homeLat == 0 && homeLng == 0) {
            return;
        }
        builder.put("Location-Home Distance", LocationUtil.distanceBetween(location, homeLat, homeLng));
    }

    @Override
    public int getBatteryLevel() {
        return batteryState.getLevel();
    }

    @Override
    public int getCarBTConnectionState() {
        return carBtConnectionState;
    }

    @Nullable
    @Override
    public ChargingState getChargingState() {
        return batteryState.getChargingState();
    }

    @Override
    public int getCurrentActivity() {
        return currentActivity;
    }

    @Nullable
    @Override
    public Location getLocation() {
        return location;
    }

    @NonNull
    @Override
    public NetworkState getNetworkState() {
        return networkState;
    }

    @NonNull
    @Override
    public String getTransitionEventName() {
        return transitionEventName;
    }

    @NonNull
    @Override
    public String getEventName() {
        return EVENT_NAME;
    }

    @Override
    public boolean isHomeTransition() {
        return true;
    }
}
