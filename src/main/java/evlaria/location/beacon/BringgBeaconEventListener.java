/*
 * Turns beacon enter and leave callbacks into home region events. Each callback resolves its
 * beacon to a home through the geofence manager and reaches onRegionChanged with type 1 for enter
 * or 2 for exit. onRegionChanged may queue an analytics event in a lazily created batch reporter,
 * then, under lock, debounces using regionActive and exitTimer. An enter cancels any pending exit
 * timer and alerts only if the region was not yet active, while an exit during an active region
 * schedules a RegionChangeTask to run after 5000 ms.
 */
package evlaria.location.beacon;

import app.beacon.RegionChangeTask;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import evlaria.connection.http.api.AnalyticsApi;
import evlaria.location.home.HomeBaseGeofenceManager;
import evlaria.logging.BringgLog;
import evlaria.models.Home;
import evlaria.providers.ConfigProvider;
import evlaria.providers.LocationProvider;
import evlaria.util.BatchReporter;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class BringgBeaconEventListener implements BeaconEventListener {

    public HomeBaseGeofenceManager geofenceManager;

    public BeaconDetectionSupervisor detectionSupervisor;

    /**
     * Non-null only while a delayed exit is pending; within this class it is read and replaced
     * only while holding lock.
     */
    public Timer exitTimer;

    /**
     * Set once an enter alert has been sent; it blocks repeated enter alerts and is required
     * before an exit is scheduled.
     */
    public boolean regionActive = false;

    public final Object lock = new Object();

    public ConfigProvider configProvider;

    public AnalyticsApi analyticsApi;

    public LocationProvider locationProvider;

    public Context context;

    public BatchReporter<BeaconEvent> reporter;

    public static final long REPORT_INTERVAL_MILLIS = TimeUnit.MINUTES.toMillis(1);

    public BringgBeaconEventListener(@NonNull final Context context,
                                     @NonNull final BeaconDetectionSupervisor detectionSupervisor,
                                     @NonNull final HomeBaseGeofenceManager geofenceManager,
                                     @NonNull final ConfigProvider configProvider,
                                     @NonNull final LocationProvider locationProvider, @NonNull final AnalyticsApi analyticsApi) {
        this.geofenceManager = geofenceManager;
        this.detectionSupervisor = detectionSupervisor;
        this.configProvider = configProvider;
        this.locationProvider = locationProvider;
        this.analyticsApi = analyticsApi;
        this.context = context;
    }

    public BatchReporter<BeaconEvent> getOrCreateReporter() {
        if (reporter == null) {
            // Built on first use and reused afterwards, with the value 20, the one-minute interval
            // and a BatchBeaconReporter over the stored context.
            reporter = new BatchReporter<>(20, REPORT_INTERVAL_MILLIS, new BatchBeaconReporter(context));
        }
        return reporter;
    }

    public void onRegionChanged(@NonNull final Home home, final int type, @NonNull final String beaconId) {
        // Analytics is gated by a feature flag and runs before, and apart from, the debouncing
        // below, so every enter and exit is queued even when no alert follows.
        if (configProvider.getConfiguration().getFeatureFlags().reportBeaconAnalytics()) {
            Location location = locationProvider.getLastLocation();
            BatchReporter<BeaconEvent> reporter = getOrCreateReporter();
            boolean inHome = geofenceManager.isInHome(home);
            boolean nearHome = geofenceManager.isNearHome(home);
            // Distance stays null when the supervisor or its beacon details are missing.
            BeaconDetails details = detectionSupervisor != null ? detectionSupervisor.beaconDetails : null;
            Double distance = null;
            if (details != null) {
                distance = details.getDistance();
            }
            Float distanceToHome = geofenceManager.getDistanceToHome(home, location);
            reporter.add(new BeaconEvent(type, beaconId, inHome,
                    nearHome, distance, location, distanceToHome));
        }
        synchronized (lock) {
            // Example: enter, exit, then enter again 2 s later sends one alert, because the exit
            // only schedules a 5000 ms timer and the second enter cancels it while the region is
            // still active.
            if (type == 1) {
                if (exitTimer != null) {
                    BringgLog.debug("beaconEventListener", "exit beacon timer was canceled.");
                    exitTimer.cancel();
                    exitTimer = null;
                }
                if (!regionActive) {
                    BringgLog.debug("beaconEventListener", "reportBeaconRegionChanged, type: " + type + " beaconId: " + beaconId);
                    regionActive = true;
                    reportAlert(home, type, beaconId);
                }
            } else if (regionActive && type == 2) {
                // Only one exit timer exists at a time, so further exits while one is pending are
                // ignored and the delay counts from the first exit.
                if (exitTimer == null) {
                    BringgLog.debug("beaconEventListener", "exit beacon timer was scheduled, beaconId: " + beaconId + " delay: " + 5000);
                    if (exitTimer != null) {
                        exitTimer.cancel();
                    }
                    exitTimer = new Timer();
                    // The task receives this listener, the exit type, the beacon id and the home;
                    // an enter arriving within the 5000 ms delay cancels it first.
                    TimerTask task = new RegionChangeTask(this, type, beaconId, home);
                    exitTimer.schedule(task, 5000);
                }
            }
        }
    }

    /**
     * Sent straight to the analytics API instead of through the batch reporter, using the same
     * home flags, distance and location fields as the queued events.
     */
    public void reportAlert(@NonNull final Home home, final int type, @NonNull final String beaconId) {
        Location location = locationProvider.getLastLocation();
        analyticsApi.reportBeaconAlertToBeaconsApi(type, beaconId, geofenceManager.isInHome(home),
                geofenceManager.isNearHome(home), detectionSupervisor != null && detectionSupervisor.beaconDetails != null ? detectionSupervisor.beaconDetails.getDistance() : null, location,
                geofenceManager.getDistanceToHome(home, location));
    }

    public void close() {
        // Creates a reporter if none exists yet, then calls cancelAndReport on it.
        getOrCreateReporter().cancelAndReport();
    }


    @Override
    public void onBeaconDetected(@NonNull final String beaconDetectorName, @NonNull String beaconId,
                                 @Nullable final Double distance) {
        // A non-empty beacon id in the supervisor's details overrides the detector's id;
        // TextUtils.isEmpty treats null and empty strings the same.
        final String beaconIdFromDetails = this.detectionSupervisor.beaconDetails.getBeaconId();
        if (!TextUtils.isEmpty(beaconIdFromDetails)) {
            beaconId = beaconIdFromDetails;
        }
        BringgLog.info("beaconEventListener", "onBeaconDetected: region enter, beaconDetectorName=" + beaconDetectorName + ", beacon id " + beaconId);
        // Enter resolves the home through onGotHomeByBeacon with the distance, whereas leave uses
        // the plain id lookup; with no home the event is dropped before any state changes.
        final Home home = this.geofenceManager.onGotHomeByBeacon(beaconId, distance);
        if (home == null) {
            BringgLog.error("beaconEventListener", "onBeaconDetected called with beaconId=" + beaconId + ", but no home found for this beacon - this event is ignored");
            return;
        }

        onRegionChanged(home, 1, beaconId);
    }

    @Override
    public void onBeaconLeft(@NonNull final String beaconDetectorName, @NonNull String beaconId) {
        final String beaconIdFromDetails = this.detectionSupervisor.beaconDetails.getBeaconId();
        if (!TextUtils.isEmpty(beaconIdFromDetails)) {
            beaconId = beaconIdFromDetails;
        }
        BringgLog.info("beaconEventListener", "onBeaconLeft: region exit, beaconDetectorName=" + beaconDetectorName + ", beacon id " + beaconId);
        // With no home for this id, regionActive and any pending timer stay untouched.
        final Home home = this.geofenceManager.getHomeByBeaconId(beaconId);
        if (home == null) {
            BringgLog.error("beaconEventListener", "onBeaconLeft called with beaconId=" + beaconId + ", but no home found for this beacon - this event is ignored");
            return;
        }
        onRegionChanged(home, 2, beaconId);
    }
}
