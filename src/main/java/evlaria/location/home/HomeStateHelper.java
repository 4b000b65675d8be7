/*
 * Keeps the user's home state in step with location. initUserHomeState resets the manager's home
 * states, registers a smart-alert monitored region for each home geofence that is entered (type 1)
 * or exited (type 2), and triggers an enter-region check when the given location is accurate
 * enough. As a LocationListener, onLocationChanged verifies at most once per interval: it marks
 * beacon homes as near and starts beacon scanning, and triggers an exit-region check when the
 * manager says in home but the location is outside. resetHomeStateAfterConfigChange reinitializes
 * when the geofence set changed, then starts or stops beacon scanning.
 */
package evlaria.location.home;

import android.location.Location;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.location.LocationListener;

import app.callbacks.CallbackAdapter;

import evlaria.location.beacon.BeaconScanner;
import evlaria.location.geofence.HomeGeofence;
import evlaria.location.regiondetection.MonitoredRegion;
import evlaria.location.regiondetection.SmartAlert;
import evlaria.location.regiondetection.SmartAlertManager;
import evlaria.logging.BringgLog;
import evlaria.logging.LogTag;
import evlaria.models.Home;
import evlaria.providers.ConfigProvider;
import evlaria.providers.GeofenceRegistrationProvider;
import evlaria.util.LocationUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Helper class to hold home state.
 * <p>
 * use {@link HomeBaseGeofenceManager#isInHome(Home) } to check if in a specific home.
 */
public class HomeStateHelper implements LocationListener {
    public static final int defaultState = 0;

    /**
     * getVerifyInterval picks 2 minutes when the configuration has beacons enabled, else 5
     * minutes.
     */
    public static final long nonBeaconVerifyIntervalMs = TimeUnit.MINUTES.toMillis(5);
    public static final long beaconVerifyIntervalMs = TimeUnit.MINUTES.toMillis(2);

    /**
     * Replaced with the manager's list by initUserHomeState and compared against the new list in
     * updateHomeGeofences.
     */
    @NonNull
    public List<HomeGeofence> homeGeofences = new ArrayList<>();

    public final SmartAlertManager smartAlertManager;
    public final HomeBaseGeofenceManager homeGeofenceManager;
    public final ConfigProvider configProvider;

    /**
     * Fix time (Location.getTime) of the last verification; 0 means no location has been seen yet.
     */
    public long lastVerifiedTime;
    @NonNull
    public final BeaconScanner beaconScanner;
    @NonNull
    public final GeofenceRegistrationProvider geofenceRegistrationProvider;


    public HomeStateHelper(@NonNull HomeBaseGeofenceManager homeGeofenceManager,
                           @NonNull ConfigProvider configProvider,
                           @NonNull SmartAlertManager smartAlertManager,
                           @NonNull BeaconScanner beaconScanner,
                           @NonNull GeofenceRegistrationProvider geofenceRegistrationProvider) {

        this.homeGeofenceManager = homeGeofenceManager;
        this.configProvider = configProvider;
        this.smartAlertManager = smartAlertManager;
        this.beaconScanner = beaconScanner;
        this.geofenceRegistrationProvider = geofenceRegistrationProvider;
    }


    /**
     * The distance must be strictly below radius minus half the accuracy: radius 100 with accuracy
     * 40 needs a distance under 80, and accuracy 200 makes the limit negative, so it is never
     * within.
     */
    public static boolean isWithinHomeRadius(@NonNull Location location, @NonNull Home home, int radius) {
        return LocationUtil.distanceBetween(location, home.getLat(), home.getLng()) < (radius - location.getAccuracy() / 2);
    }


    @NonNull
    public final MonitoredRegion createMonitoredRegion(int type, long expiration, @NonNull HomeGeofence geofence) {
        return new MonitoredRegion(
                geofence.getRequestId(),                            // id
                type,                                               // onTriggerAlertType
                geofence.getLatitude(),                             // latitude
                geofence.getLongitude(),                            // longitude
                (int) geofence.getRadius(),                         // radiusMeters
                expiration,                                         // expiration
                false,                                       // inside
                new CallbackAdapter(this, geofence)    // callback
        );
    }

    /**
     * Compares sizes and then sets, so order does not matter; lists [A,A,B] and [A,B,B] have equal
     * sizes and equal sets and count as unchanged.
     */
    public final void  updateHomeGeofences(@NonNull List<HomeGeofence> newHomeGeofences, @Nullable Location currentLocation) {
        /* if the new home geofences are the same as the current ones,
            the config change is ignored
         */
        if (newHomeGeofences.size() != homeGeofences.size() || !new HashSet<>(newHomeGeofences).equals(new HashSet<>(homeGeofences))) {

            // Must run before addGeofences, because it reloads homeGeofences from the manager and
            // that field is what gets registered.
            initUserHomeState(currentLocation);
            geofenceRegistrationProvider.addGeofences(homeGeofences);
        } else {
            BringgLog.info("HomeStateHelper", "ignoring config change, home geofences are the same, size=" + newHomeGeofences.size());
        }
    }


    /**
     * (Re)sets the user's home state and the monitored home regions.
     */
    public void initUserHomeState(@Nullable Location currentLocation) {
        BringgLog.info("HomeStateHelper", "initUserHomeState");
        // Home states are reset before the entered and exit queries below, so those queries read
        // the state after the reset.
        homeGeofenceManager.initHomeStates();
        MonitoredRegion monitoredRegion;
        // All regions created in this pass share one expiration time: for example, with a
        // configured 30 minutes, each expires 30 minutes after this call.
        long expiration = System.currentTimeMillis() + configProvider.getConfiguration().getTimeToMonitorHomeAtShiftStart();
        homeGeofences = homeGeofenceManager.getHomeGeofences();

        for (HomeGeofence geofence : homeGeofences) {
            String requestId = geofence.getRequestId();

            // Entered wins if both hold; a geofence that is neither entered nor exited gets no
            // region.
            if (homeGeofenceManager.isEnteredHomeGeofence(requestId) ||
                    homeGeofenceManager.isEnteredHomeGeofenceForBeaconService(requestId)) {
                monitoredRegion = createMonitoredRegion(1, expiration, geofence);
                smartAlertManager.addMonitoredRegion(monitoredRegion);
            } else if (homeGeofenceManager.isExitHomeGeofence(requestId) ||
                    homeGeofenceManager.isExitHomeGeofenceForBeaconService(requestId)) {
                monitoredRegion = createMonitoredRegion(2, expiration, geofence);
                smartAlertManager.addMonitoredRegion(monitoredRegion);
            }
        }

        // Regions are already added when the location is null; only the enter-region check is
        // skipped.
        if (currentLocation == null) {
            BringgLog.error("HomeStateHelper", "initUserHomeState: ignored location is null");
            return;
        }

        // Accuracy equal to the bad-accuracy threshold still counts as good.
        boolean isGoodAccuracy = currentLocation.getAccuracy() <= configProvider.getConfiguration().getSmartAlertConfig().getBadAccuracy();
        if (!isGoodAccuracy) {
            BringgLog.error("HomeStateHelper", "initUserHomeState: ignored location=" + currentLocation + ", accuracy is " + currentLocation.getAccuracy());
            return;
        }

        smartAlertManager.onTriggerForEnterRegion(SmartAlert.TRIGGER_TYPE_LOCATION);
    }


    @Override
    public void onLocationChanged(@Nullable Location location) {
        if (location == null) {
            return;
        }

        // Timing uses the fix time, not the device clock.
        long currentTimeMs = location.getTime();

        // set time on first location, verification starts with a later one
        if (lastVerifiedTime == 0) {
            lastVerifiedTime = currentTimeMs;
            return;
        }

        long intervalBetweenUpdates = currentTimeMs - lastVerifiedTime;
        // With beacons enabled and the last verification at 10:00:00, a fix at 10:01:59 (119,000
        // ms) is skipped and one at 10:02:00 verifies.
        boolean isTimeToVerified = intervalBetweenUpdates >= getVerifyInterval();

        if (!isTimeToVerified) {
            return;
        }

        // An inaccurate fix leaves lastVerifiedTime unchanged, so the next accurate fix past the
        // interval verifies at once.
        if (location.getAccuracy() > configProvider.getConfiguration().getSmartAlertConfig().getHighAccuracy()) {
            BringgLog.debug("HomeStateHelper", "no verification, location accuracy is " + location.getAccuracy());
            return;
        }
        // The timestamp moves only once verification actually proceeds.
        lastVerifiedTime = currentTimeMs;

        for (Home home : homeGeofenceManager.getHomeList()) {
            if (home.isBeaconEnabled()) {
                if (isWithinHomeRadius(location, home, home.getBeaconConfig().getSafeGeofenceRadiusForBeacon())) {
                    homeGeofenceManager.enterNearHome("by verification", home);
                    beaconScanner.startBeaconServiceIfNeeded(home);
                } else {
                    double distanceBetweenHomeAndLocation = LocationUtil.distanceBetween(location, home.getLat(), home.getLng());
                    // With radius 150 and accuracy 20, under 140 enters near home, over 160 only
                    // logs, and 140 to 160 does nothing.
                    if (distanceBetweenHomeAndLocation > home.getBeaconConfig().getSafeGeofenceRadiusForBeacon() + location.getAccuracy() / 2) {
                        BringgLog.info(LogTag.NEAR_HOME, "home state helper got location update outside home" + homeGeofenceManager.printHomeStatesLog());
                    }
                }

            }
            // Checked for every home, beacon-enabled or not; the manager's radius check takes only
            // the location.
            if (homeGeofenceManager.isInHome(home) && !homeGeofenceManager.isWithinHomeRadius(location)) {

                // Continue if this alert was already triggered for this home.
                if (smartAlertManager.hasOngoingAlert("home_exit_" + home.getId())) {
                    continue;
                }

                BringgLog.info(LogTag.LEFT_HOME, "manually set; last location: " + location.getLatitude() + ", " + location.getLongitude() + ": " + location.getAccuracy());

                // trigger an exit region check for the home
                smartAlertManager.onTriggerForExitRegion(SmartAlert.TRIGGER_TYPE_VERIFICATION);
            }
        }
    }

    /**
     * Uses the configuration-wide beacon flag, not each home's setting.
     */
    private long getVerifyInterval() {
        return configProvider.getConfiguration().hasBeaconEnabled() ?
                beaconVerifyIntervalMs :
                nonBeaconVerifyIntervalMs;
    }

    /**
     * When you get a config change, reset the home state & geofences
     */
    public synchronized void resetHomeStateAfterConfigChange(@Nullable Location currentLocation) {
        List<HomeGeofence> newHomeGeofences = homeGeofenceManager.getHomeGeofences();
        BringgLog.info("HomeStateHelper", "got config change, new home geofences config size=" + newHomeGeofences.size());
        updateHomeGeofences(newHomeGeofences, currentLocation);
        if (null == currentLocation) {
            BringgLog.warn("HomeStateHelper", "got config change, current location is null");
        } else {
            // Scanning starts for the first beacon home in range and the method returns; stopping
            // happens only when no beacon home is in range, and a null location leaves scanning
            // unchanged.
            for (Home home : homeGeofenceManager.getHomeList()) {
                if (home.isBeaconEnabled() && isWithinHomeRadius(currentLocation, home, home.getBeaconConfig().getSafeGeofenceRadiusForBeacon())) {
                    BringgLog.info(LogTag.BEACON_SCAN_START, "configuration change - starting beacon detection for home=" + home);
                    beaconScanner.startBeaconServiceIfNeeded(home);
                    return;
                }
            }
            BringgLog.info(LogTag.BEACON_SCAN_START, "configuration change - stopping beacon detection all homes are out of range");
            beaconScanner.stopBeaconService();
        }
    }
}
