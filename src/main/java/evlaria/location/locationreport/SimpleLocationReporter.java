/*
 * Decides, for each incoming fix, whether to send it now, batch it, keep it as a pending
 * candidate, or drop it. onLocation is the entry point. It measures the time since the last report
 * and handles stale and future-dated fixes. When no report is due, it keeps the most accurate fix;
 * otherwise it checks home blocking, shift state, distance and accuracy before reporting. report
 * and batch both hand the fix to the LocationUpdater, and report also records the fix as the new
 * baseline and clears the pending one. setUpdateParams loads the intervals into the shared
 * LocationReportFrequencyChooser, which keeps its defaults until then.
 */
package evlaria.location.locationreport;

import android.location.Location;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.LongSparseArray;

import evlaria.connection.realtime.ReportableLocationRealTime;
import evlaria.location.locationreport.block.LocationBlocker;
import evlaria.location.updates.LocationUpdateParams;
import evlaria.location.updates.LocationUpdater;
import evlaria.logging.BringgLog;
import evlaria.providers.ConfigProvider;
import evlaria.providers.ShiftStateProvider;
import evlaria.providers.TaskProvider;

import java.util.concurrent.TimeUnit;

public class SimpleLocationReporter implements LocationReporter, LocationMonitor, LocationReportInfo {

    /**
     * Zero means nothing has been reported yet or resetLastHandleTime ran. Otherwise it holds the
     * fix time of the last report, or the wall-clock time when a stale fix was sent.
     */
    public long lastReportedTime;

    /**
     * Zero before any report. isBadAccuracy treats zero as not bad, and the on-shift rule then
     * counts any non-zero accuracy as better.
     */
    public float lastReportedAccuracy;

    /**
     * Wall-clock milliseconds between the last two onLocation calls. On the first call
     * lastLocationTimeMillis is zero, so this is the whole current time value.
     */
    public long locationUpdateFrequency;

    public long lastLocationTimeMillis;
    /**
     * Limits the info log in onLocation to once per ten minutes.
     */
    public long lastInfoLogTimeMillis;

    /**
     * The most accurate fix held back while no report is due. report clears it, and it can be sent
     * in place of a worse fix when a task is checked in.
     */
    @Nullable
    public Location pendingLocation;
    @NonNull
    public final LocationUpdater locationUpdater;

    @NonNull
    public final ShiftStateProvider shiftStateProvider;

    @NonNull
    public final ConfigProvider configProvider;

    /**
     * Null until the first report. Until then onLocation treats the distance as exactly the
     * configured minimum.
     */
    @Nullable
    public Location lastReportedLocation;

    @NonNull
    public final LocationReportFrequencyChooser locationReportFrequencyChooser;
    @NonNull
    public final ReportableLocationRealTime reportableLocationRealTime;
    @NonNull
    public final TaskProvider taskProvider;
    @NonNull
    public final LocationBlocker locationBlocker;

    public SimpleLocationReporter(@NonNull final LocationBlocker locationBlocker,
                                  @NonNull final LocationUpdater locationUpdater,
                                  @NonNull final LocationReportFrequencyChooser locationReportFrequencyChooser,
                                  @NonNull final ShiftStateProvider shiftStateProvider,
                                  @NonNull final ConfigProvider configProvider,
                                  @NonNull final ReportableLocationRealTime reportableLocationRealTime,
                                  @NonNull final TaskProvider taskProvider) {
        this.locationUpdater = locationUpdater;
        this.shiftStateProvider = shiftStateProvider;
        this.configProvider = configProvider;
        this.locationReportFrequencyChooser = locationReportFrequencyChooser;
        this.reportableLocationRealTime = reportableLocationRealTime;
        this.taskProvider = taskProvider;
        this.locationBlocker = locationBlocker;
    }

    /**
     * Batching needs a positive accuracy no worse than ACCURACY_THRESHOLD_BAD and a distance at
     * least the configured minimum. For example, accuracy 50 at distance 30 with a minimum of 20
     * qualifies, while accuracy 0 never does.
     */
    public final boolean isEligibleForBatch(final float accuracy, final float distanceToLastReportedLocation) {
        // we might batch only if distance is sufficient and accuracy is not bad.
        return (accuracy > 0 && accuracy <= ACCURACY_THRESHOLD_BAD)
                && distanceToLastReportedLocation >= getMinDistanceBetweenReports();
    }

    @Override
    public void batch(@NonNull final Location location, @NonNull final LongSparseArray<Long> locationTimeMap) {
        locationUpdater.batchLocation(location, locationTimeMap);
    }

    public long getLastReportedTime() {
        return lastReportedTime;
    }

    public long getLocationReportIntervalMillis() {
        return locationReportFrequencyChooser.locationReportIntervalMillis;
    }

    public long getLocationUpdateFrequency() {
        return locationUpdateFrequency;
    }

    public long getMaxTimeBetweenReports() {
        return locationReportFrequencyChooser.maxTimeBetweenReports;
    }

    /**
     * This reads the configuration on every call, so a configuration change applies to the next
     * fix.
     */
    public int getMinDistanceBetweenReports() {
        return configProvider.getConfiguration().getLocationFrequencyConfig().getMinDistanceRequiredBetweenReports();
    }

    @Override
    public long getSecondsSinceLastLocationReport() {
        // Returns 0 before any report. Integer division truncates, so 1999 ms gives 1.
        return (getLastReportedTime() != 0)
                ? (System.currentTimeMillis() - getLastReportedTime()) / 1000L
                : 0L;
    }

    /**
     * Returns true when this fix or the pending one goes down the report path, including the
     * offline batch at the end of it. Returns false when the fix was only kept pending, batched as
     * merely eligible, or ignored.
     */
    @Override
    public boolean onLocation(@NonNull final Location location, @NonNull final LongSparseArray<Long> locationTimeMap) {
        final long nowMillis = System.currentTimeMillis();

        locationUpdateFrequency = nowMillis - lastLocationTimeMillis;

        lastLocationTimeMillis = nowMillis;

        final long locationTime = location.getTime();

        final long maxTimeBetweenReports = getMaxTimeBetweenReports();

        long timeLastReported = lastReportedTime;

        // timeLastReported is the fix-time gap since the last report. With no report yet it is set
        // to the maximum, so the fix counts as overdue.
        if (timeLastReported == 0) {
            timeLastReported = maxTimeBetweenReports;
        } else {

            timeLastReported = locationTime - lastReportedTime;

        }

        if (nowMillis - lastInfoLogTimeMillis > TimeUnit.MINUTES.toMillis(10)) {

            lastInfoLogTimeMillis = nowMillis;

            BringgLog.info("current location", "location change, updateInterval(sec)=" +
                    TimeUnit.MILLISECONDS.toSeconds(locationUpdateFrequency) + ", location=" + location);

        }

        // A fix that is not newer than the last report is sent only when the time elapsed since
        // the last report, measured against now, has reached the maximum.
        if (locationTime <= lastReportedTime) {
            // the location we've got is older than the one we reported, meaning we might be stuck
            if (nowMillis - lastReportedTime >= maxTimeBetweenReports) {
                // This path reports without any distance, accuracy, shift or home check.
                // lastReportedTime is then set to now, overriding the fix time that report stored,
                // so the next stale fix waits another full maximum.
                BringgLog.info("SimpleLocationReporter", "old location: " + location.getLatitude() + "," + location.getLongitude());

                report(location, locationTimeMap);
                lastReportedTime = nowMillis;

                return true;
            } else {
                return false;
            }
        }

        // A fix stamped at or after now is clamped to now, and the gap is recomputed from the wall
        // clock. For example, a last report at 1000 and now at 6000 give 5000.
        if (locationTime >= nowMillis) {
            // time is in the future!
            BringgLog.debug("onLocation", "from the future - time passed: " + timeLastReported);
            // we set the time to now in this case...
            location.setTime(nowMillis);

            if (lastReportedTime == 0) {
                timeLastReported = maxTimeBetweenReports;
            } else {
                timeLastReported = nowMillis - lastReportedTime;
            }
        }

        final int minDistanceRequiredBetweenReports = getMinDistanceBetweenReports();
        // With no previous report the distance equals the minimum, so the minimum-distance checks
        // pass.
        final float distanceToLastReportedLocation =
                lastReportedLocation == null ? minDistanceRequiredBetweenReports : location.distanceTo(lastReportedLocation);
        final float accuracy = location.getAccuracy();

        // true when a report is due or the last reported accuracy was bad
        boolean ignoreLocation = (lastReportedTime == 0 || (timeLastReported >= getLocationReportIntervalMillis() && timeLastReported > 0))
                || isBadAccuracy(lastReportedAccuracy);

        // When no report is due, the fix replaces the pending one only if none is pending or its
        // accuracy value is lower. For example, a new accuracy of 25 replaces a pending 40. A fix
        // rejected here is neither kept nor batched.
        if (!ignoreLocation) {
            // here we check for better accuracy, so no need to batch what we report.
            if (!(timeLastReported >= getLocationReportIntervalMillis()) &&
                    (pendingLocation == null || (location.getAccuracy() < pendingLocation.getAccuracy()))) {
                pendingLocation = location;
                if (isEligibleForBatch(accuracy, distanceToLastReportedLocation)) {
                    batch(location, locationTimeMap);
                }
            }
        } else {

            // Home blocking is checked before shift state. A block forces shouldReportLocation to
            // false, which leaves only the eligible-batch path.
            final boolean homeBlocked = locationBlocker.shouldBlockReportByHomeInfo(location, timeLastReported, maxTimeBetweenReports);
            final boolean shouldReportLocation;

            final long minDistanceMetersRequiredBetweenLocationReports = minDistanceRequiredBetweenReports;
            final long maxDistanceMetersRequiredToSkip =
                    configProvider.getConfiguration().getLocationFrequencyConfig().getMaxDistanceAllowedBetweenReports();


            // Off shift or home-blocked, nothing is reported here. The first report, or one at or
            // past the maximum gap, is reported outright.
            if (!homeBlocked && shiftStateProvider.isOnShift()) {
                // Any one rule is enough. Take a 50 m minimum and a 300 m skip maximum: distance
                // 60 at accuracy 30 passes the first rule; accuracy 20 after a last 25 passes the
                // second; distance 400 at accuracy 90 after a last 50 passes the third, since 400
                // - 90 = 310.
                if (lastReportedLocation != null && timeLastReported < maxTimeBetweenReports) {
                    // report if the distance passed the threshold with good accuracy,
                    // or if the accuracy is better than the last reported one,
                    // or if the distance minus the accuracy passed the allowed maximum.
                    shouldReportLocation = ((distanceToLastReportedLocation >= minDistanceMetersRequiredBetweenLocationReports) &&
                            isGoodAccuracy(accuracy)) || ((accuracy != 0 && (lastReportedAccuracy == 0 || (accuracy < lastReportedAccuracy))) ||
                            ((distanceToLastReportedLocation - accuracy) >= maxDistanceMetersRequiredToSkip));
                } else {
                    shouldReportLocation = true;
                }
            } else
                shouldReportLocation = false;

            // if the pending location is more accurate, use it instead of the lame one.
            if (shouldReportLocation) {
                // The pending fix is sent instead only when it is more accurate, the current fix
                // is worse than ACCURACY_THRESHOLD_BAD, and a task is checked in. The current fix
                // is then neither reported nor batched.
                if (pendingLocation != null && (pendingLocation.getAccuracy() < accuracy)
                        && isBadAccuracy(location.getAccuracy()) && taskProvider.isCheckedIn()) {
                    BringgLog.debug("SimpleLocationReporter", "sharing previous location " + location.getLatitude()
                            + "," + location.getLongitude()
                            + " accuracy: [" + accuracy + "] + time_passed: [" + timeLastReported + "ms]");
                    report(pendingLocation, locationTimeMap);
                } else {
                    // channel is down?
                    boolean shouldBatch = false;

                    // While the real-time channel is disconnected, the fix is batched if the last
                    // report is younger than the current window. Otherwise it is reported anyway.
                    if (!reportableLocationRealTime.isConnected()) {
                        final long millisSinceLastReported = System.currentTimeMillis() - lastReportedTime;
                        final LocationReportFrequencyChooser chooser = locationReportFrequencyChooser;
                        // The window is the maximum when reportAllUpdates is set. Otherwise it is
                        // the larger of the home interval and the report interval while in any
                        // home, or else the report interval. For example, in a home, 60000 and
                        // 10000 give 60000.
                        final long currentLocationReportInterval = chooser.reportAllUpdates
                                ? chooser.maxTimeBetweenReports
                                : chooser.homeStateProvider.isInAnyHome()
                                ? Math.max(chooser.configProvider.getConfiguration().getFeatureFlags()
                                .getHomeLocationReportIntervalMillis(), chooser.locationReportIntervalMillis)
                                : chooser.locationReportIntervalMillis;
                        shouldBatch = millisSinceLastReported < currentLocationReportInterval;
                    }

                    if (shouldBatch) {
                        batch(location, locationTimeMap);
                    } else {
                        report(location, locationTimeMap);
                    }
                }

                // Returns true whether the fix was reported or batched.
                return true;
            }
            // here we check for better accuracy, so no need to batch what we report.

            if (isEligibleForBatch(accuracy, distanceToLastReportedLocation)) {
                // A fix that was due but not reported is still batched when eligible, and the
                // method then returns false.
                batch(location, locationTimeMap);
            }
        }

        return false;
    }

    /**
     * Reports the location through the location updater and remembers it as the last reported one.
     */
    @Override
    public void report(@NonNull final Location location, @NonNull final LongSparseArray<Long> locationTimeMap) {
        lastReportedLocation = location;

        lastReportedAccuracy = location.getAccuracy();

        locationUpdater.reportLocation(location, locationTimeMap);

        // This uses the fix time, not the wall clock, so the next gap in onLocation is measured
        // between fix times.
        lastReportedTime = location.getTime();

        // Clearing the pending fix makes the next non-due fix start a fresh search for the best
        // accuracy.
        pendingLocation = null;
    }

    @Override
    public void resetLastHandleTime() {
        // With zero, the next onLocation treats a report as due, as it does on first start.
        lastReportedTime = 0L;
    }

    @Override
    public void setUpdateParams(@NonNull final LocationUpdateParams locationUpdateParams) {
        final LocationReportFrequencyChooser chooser = locationReportFrequencyChooser;
        final long locationUpdateInterval = locationUpdateParams.getLocationUpdateInterval();
        final long locationReportInterval = locationUpdateParams.getLocationReportInterval();
        // The update interval, not the report interval, becomes the chooser's report interval.
        chooser.locationReportIntervalMillis = locationUpdateInterval;
        final boolean chargingWithGoodBattery = chooser.batteryStateProvider.getBatteryState().isCharging()
                && !chooser.batteryStateProvider.getBatteryState().isLow();
        chooser.reportAllUpdates = locationUpdateParams.getReportAllUpdates();
        // The report interval becomes the maximum only when reportAllUpdates is off and the device
        // is not charging with a good battery. For example, update 5000 and report 60000 on
        // battery give a maximum of 60000; while charging and not low they give 5000.
        if (!chooser.reportAllUpdates && !chargingWithGoodBattery) {
            chooser.maxTimeBetweenReports = locationReportInterval;
        } else {
            chooser.maxTimeBetweenReports = locationUpdateInterval;
        }
    }

    @Override
    public boolean isBadAccuracy(final float accuracy) {
        // Zero or negative accuracy counts as unknown, never bad. Anything above
        // ACCURACY_THRESHOLD_BAD is bad.
        return accuracy > 0 && accuracy > ACCURACY_THRESHOLD_BAD;
    }

    @Override
    public boolean isGoodAccuracy(final float accuracy) {
        // Zero counts as unknown, never good. Good is up to and including ACCURACY_THRESHOLD_GOOD,
        // and values between the two thresholds are neither good nor bad.
        return accuracy > 0f && accuracy <= ACCURACY_THRESHOLD_GOOD;
    }
}
