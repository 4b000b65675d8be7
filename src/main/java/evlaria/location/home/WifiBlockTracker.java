package evlaria.location.home;

import android.location.Location;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.location.LocationListener;

import app.dispatch.TaggedTask;

import evlaria.controllers.LastLocationProvider;
import evlaria.location.wifi.WifiDetectionResult;
import evlaria.logging.BringgLog;
import evlaria.models.Home;
import evlaria.providers.LocationUpdateProvider;
import evlaria.util.Executors;
import evlaria.util.LocationUtil;

/**
 * Tracks the time and distance of a home wifi block and reports them when the block ends.
 */
public class WifiBlockTracker implements LocationListener {

    /**
     * Notified when the user exits the home's wifi range.
     */
    public interface ExitWifiRangeListener {
        void onExitWifiRange(@NonNull Home home, @NonNull WifiDetectionResult wifiDetectionResult);
    }

    @NonNull public final IHomeWifiDetector homeWifiDetector;

    @NonNull
    public final Home home;
    @NonNull public final LocationUpdateProvider locationUpdateProvider;
    @NonNull public final LastLocationProvider lastLocationProvider;
    @NonNull public final HomeEventReporter homeEventReporter;
    @NonNull public final ExitWifiRangeListener gotHomeListener;
    @NonNull public final Executors executors;

    @Nullable public Location blockStartLocation;
    public float blockStartDistanceFromHome; // the distance from home when the block started.
    /**
     * Doubles as the "block tracked" flag, so a block must never start at time 0.
     */
    public long blockStartTimeMs; // the time the block started, 0 when no block is tracked.
    @Nullable public WifiDetectionResult blockStartWifiResult;

    public WifiBlockTracker(@NonNull Home home,
                            @NonNull LocationUpdateProvider locationUpdateProvider,
                            @NonNull LastLocationProvider lastLocationProvider,
                            @NonNull IHomeWifiDetector homeWifiDetector,
                            @NonNull HomeEventReporter homeEventReporter,
                            @NonNull ExitWifiRangeListener gotHomeListener,
                            @NonNull Executors executors) {
        this.home = home;
        this.locationUpdateProvider = locationUpdateProvider;
        this.lastLocationProvider = lastLocationProvider;
        this.homeWifiDetector = homeWifiDetector;
        this.homeEventReporter = homeEventReporter;
        this.gotHomeListener = gotHomeListener;
        this.executors = executors;
    }

    /**
     * Ends the tracked wifi block when the detection result is out of wifi range, and reports it.
     *
     * @param detectionResult The detection result.
     * @return false if a block is tracked and the result is still within wifi range, true otherwise.
     */
    public boolean endWifiBlock(@NonNull WifiDetectionResult detectionResult) {
        // With no block tracked this returns true without reporting.
        boolean success = true;
        boolean blockerStarted = blockStartTimeMs != 0;
        if (blockerStarted) {
            if (detectionResult.getResult().isWithinWifiRange()) {
                success = false;
            } else {

                // Location updates stop only when the block ends, not when the result is still
                // within wifi range.
                locationUpdateProvider.unRegisterLocationListener(this);

                if (blockStartTimeMs != 0) {
                    // Wall-clock duration; it assumes the start time was also taken with
                    // System.currentTimeMillis.
                    long blockTimeMs = System.currentTimeMillis() - blockStartTimeMs;

                    Location blockEndLocation = lastLocationProvider.getLastLocation();

                    // the distances need the locations: some can be null here
                    float blockEndDistanceFromHome;
                    float blockDistance;

                    if (blockEndLocation != null) {
                        blockEndDistanceFromHome = LocationUtil.distanceBetween(blockEndLocation, home.getLat(), home.getLng());
                        blockDistance = blockStartLocation != null ?
                                LocationUtil.distanceBetween(blockEndLocation, blockStartLocation.getLatitude(), blockStartLocation.getLongitude()) :
                                0;
                    } else {
                        // When there is no end location, both distances are reported as 0, the
                        // same as a real zero.
                        blockEndDistanceFromHome = 0;
                        blockDistance = 0;
                    }
                    // log and report
                    BringgLog.info("WifiBlockTracker", "blockingTimeMs=" + blockTimeMs +
                            ", distancePassedWhileBlocked=" + blockDistance +
                            ", firstBlockDistanceFromHome=" + blockStartDistanceFromHome +
                            ", blockingEndedDistanceFromHome=" + blockEndDistanceFromHome +
                            ", firstBlockingWifiResult=" + blockStartWifiResult +
                            ", currentDetectionResult=" + detectionResult);
                    homeEventReporter.onLeftHomeBlockingEnded(
                            blockTimeMs,
                            blockDistance,
                            blockStartDistanceFromHome,
                            blockEndDistanceFromHome,
                            blockStartWifiResult,
                            detectionResult);

                    // reset
                    this.blockStartTimeMs = 0;
                    this.blockStartDistanceFromHome = 0;
                    this.blockStartWifiResult = null;
                    this.blockStartLocation = null;
                }

            }
        }

        return success;
    }

    /**
     * Handles location updates on the computation executor.
     *
     * @param location The location.
     */
    @Override
    public void onLocationChanged(@Nullable Location location) {
        if (location != null) {

            // Runs off the caller's thread. Identity comparison skips the recheck when a newer
            // location has already replaced this one.
            executors.computation().execute(() -> {
                if (lastLocationProvider.getLastLocation() == location) {
                    new TaggedTask(this, location).run();
                }
            });
        }
    }
}
