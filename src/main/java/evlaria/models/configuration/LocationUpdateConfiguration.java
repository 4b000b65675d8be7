/*
 * Maps task status codes to location update intervals in milliseconds, parsed from a JSON object
 * of second counts keyed by status name. Two reserved integer keys share the map with the status
 * codes: one holds the "default" fallback interval and one holds the smallest positive value seen.
 * getUpdateIntervalMillisForStatus looks up a status and falls back to the default entry. The
 * no-argument constructor instead fills a fixed, modifiable table for six statuses, with neither
 * reserved key set.
 */
package evlaria.models.configuration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import evlaria.models.Task;

public class LocationUpdateConfiguration {

    /**
     * Both reserved keys are extreme negative ints, and they are distinct because
     * -Integer.MAX_VALUE is Integer.MIN_VALUE + 1.
     */
    public static final int FASTEST_INTERVAL_STATUS_MAP_KEY = Integer.MIN_VALUE;
    public static final int DEFAULT_INTERVAL_STATUS_MAP_KEY = -Integer.MAX_VALUE;
    private static final String JSON_KEY_DEFAULT_TIME_INTERVAL = "default";
    private static final long DEFAULT_FREE_INTERVAL = TimeUnit.MINUTES.toMillis(1);
    private static final long DEFAULT_ACCEPTED_INTERVAL = TimeUnit.SECONDS.toMillis(40);
    private static final long DEFAULT_ASSIGNED_INTERVAL = TimeUnit.SECONDS.toMillis(40);
    private static final long DEFAULT_STARTED_INTERVAL = TimeUnit.SECONDS.toMillis(10);
    private static final long DEFAULT_CHECKED_IN_INTERVAL = TimeUnit.MINUTES.toMillis(2);
    private static final long DEFAULT_LATE_INTERVAL = TimeUnit.SECONDS.toMillis(10);

    private static final String STATUS_ACCEPTED_KEY = "Accepted";          // 6
    private static final String STATUS_ASSIGNED_KEY = "Assigned";          // 1
    private static final String STATUS_FREE_KEY = "Free";                  // 0
    private static final String STATUS_STARTED_KEY = "Started";            // 2
    private static final String STATUS_DONE_KEY = "Done";                  // 4
    private static final String STATUS_CHECKED_IN_KEY = "Checked-In";      // 3
    private static final String STATUS_LATE_KEY = "Late";                  // -2
    private static final String STATUS_REJECTED_KEY = "Rejected";          // 8
    private static final String STATUS_CANCELED_KEY = "Canceled";          // 7

    @NonNull
    private final Map<Integer, Long> intervals;

    public LocationUpdateConfiguration() {
        Map<Integer, Long> defaultIntervals = new HashMap<>();
        defaultIntervals.put(Task.Status.STATUS_FREE, DEFAULT_FREE_INTERVAL);
        defaultIntervals.put(Task.Status.STATUS_ACCEPTED, DEFAULT_ACCEPTED_INTERVAL);
        defaultIntervals.put(Task.Status.STATUS_ASSIGNED, DEFAULT_ASSIGNED_INTERVAL);
        defaultIntervals.put(Task.Status.STATUS_STARTED, DEFAULT_STARTED_INTERVAL);
        defaultIntervals.put(Task.Status.STATUS_CHECKED_IN, DEFAULT_CHECKED_IN_INTERVAL);
        defaultIntervals.put(Task.Status.STATUS_LATE, DEFAULT_LATE_INTERVAL);

        // With no default or fastest entry here, getFastestIntervalMillis returns null. Statuses
        // outside these six also get null from getUpdateIntervalMillisForStatus.
        intervals = defaultIntervals;
    }

    /**
     * Returns the smallest positive time interval that was parsed.
     * If none could be found, returns {@code null}
     */
    @Nullable
    public Long getFastestIntervalMillis() {
        return intervals.get(FASTEST_INTERVAL_STATUS_MAP_KEY);
    }

    @NonNull
    public Map<Integer, Long> getIntervals() {
        // Returns the backing map itself. After JSON parsing it includes the reserved keys and is
        // unmodifiable.
        return intervals;
    }

    /**
     * Returns the time interval set for the given status, falling back to the default interval.
     * If neither is set, {@code null} will be returned.
     */
    @Nullable
    @VisibleForTesting(otherwise = VisibleForTesting.PACKAGE_PRIVATE)
    public Long getUpdateIntervalMillisForStatus(int status) {
        // For example, with {"Started":10,"default":60}, Started gives 10_000 and Done falls back
        // to 60_000.
        Long interval = intervals.get(status);

        if (interval == null) {
            interval = intervals.get(DEFAULT_INTERVAL_STATUS_MAP_KEY);
        }

        return interval;
    }

    public LocationUpdateConfiguration(@Nullable JSONObject jsonObject) {
        Map<Integer, Long> intervalsTemp = new HashMap<>();

        if (jsonObject != null) {
            // Sentinel meaning no positive value has been seen yet; it is checked after the loop.
            long minIntervalMillis = Long.MAX_VALUE;

            for (Iterator<String> it = jsonObject.keys(); it.hasNext(); ) {
                final String intervalKey = it.next();
                // Missing or non-numeric values become -1 through the fallback. A fraction such as
                // 0.5 truncates to 0. These, like any zero or negative value, are skipped before
                // they can affect the fastest interval.
                final int secondsInteger = jsonObject.optInt(intervalKey, -1);

                if (secondsInteger <= 0) {
                    continue;
                }

                // The 1000L literal makes the multiplication long, so large second counts do not
                // overflow int.
                final long intervalMillis = secondsInteger * 1000L;
                final int mapKey;
                if (JSON_KEY_DEFAULT_TIME_INTERVAL.equals(intervalKey)) {
                    mapKey = DEFAULT_INTERVAL_STATUS_MAP_KEY;
                } else {
                    mapKey = getStatusFromKey(intervalKey);
                }

                if (mapKey != -1) {
                    intervalsTemp.put(mapKey, intervalMillis);
                }
                // every positive value counts towards the fastest interval, even for unknown keys
                minIntervalMillis = Math.min(minIntervalMillis, intervalMillis);
            }

            // Stored only if at least one positive value was found. For example,
            // {"Started":10,"Free":60} stores 10_000 under FASTEST_INTERVAL_STATUS_MAP_KEY.
            if (minIntervalMillis < Long.MAX_VALUE) {
                intervalsTemp.put(FASTEST_INTERVAL_STATUS_MAP_KEY, minIntervalMillis);
            }
            // "Assigned" falls back to the "Accepted" interval
            if (intervalsTemp.get(Task.Status.STATUS_ASSIGNED) == null) {
                // If "Accepted" is missing too, this stores null under "Assigned", and lookups
                // then fall back to the default.
                intervalsTemp.put(Task.Status.STATUS_ASSIGNED, intervalsTemp.get(Task.Status.STATUS_ACCEPTED));
            }

            // Wrapped only on the non-null path, so a null JSON leaves an empty, modifiable
            // HashMap.
            intervalsTemp = Collections.unmodifiableMap(intervalsTemp);
        }

        intervals = intervalsTemp;
    }

    /**
     * Names are matched exactly and case-sensitively by the string switch, so "started" falls
     * through to Task.Status.STATUS_INVALID.
     */
    private static int getStatusFromKey(@NonNull String key) {
        int status;
        switch (key) {
            case STATUS_REJECTED_KEY:
                status = Task.Status.STATUS_REJECTED;
                break;
            case STATUS_CANCELED_KEY:
                status = Task.Status.STATUS_CANCELED;
                break;
            case STATUS_FREE_KEY:
                status = Task.Status.STATUS_FREE;
                break;
            case STATUS_ACCEPTED_KEY:
                status = Task.Status.STATUS_ACCEPTED;
                break;
            case STATUS_ASSIGNED_KEY:
                status = Task.Status.STATUS_ASSIGNED;
                break;
            case STATUS_STARTED_KEY:
                status = Task.Status.STATUS_STARTED;
                break;
            case STATUS_DONE_KEY:
                status = Task.Status.STATUS_DONE;
                break;
            case STATUS_CHECKED_IN_KEY:
                status = Task.Status.STATUS_CHECKED_IN;
                break;
            case STATUS_LATE_KEY:
                status = Task.Status.STATUS_LATE;
                break;
            default:
                status = Task.Status.STATUS_INVALID;
        }
        return status;
    }
}
