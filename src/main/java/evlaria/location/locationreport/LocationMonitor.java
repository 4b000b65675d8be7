/*
 * Callers feed each location to onLocation together with a map of long keys to long times.
 * setUpdateParams replaces the params that set the pacing, and resetLastHandleTime resets the last
 * handle time.
 */
package evlaria.location.locationreport;

import android.location.Location;

import androidx.annotation.NonNull;
import androidx.collection.LongSparseArray;

import evlaria.location.updates.LocationUpdateParams;

/**
 * Decides which incoming locations are reported, at the frequency the update params set.
 */
public interface LocationMonitor {

    /**
     * Handles a new location; true when it was taken for reporting.
     */
    boolean onLocation(@NonNull Location location, @NonNull LongSparseArray<Long> locationTimeMap);

    void resetLastHandleTime();

    void setUpdateParams(@NonNull LocationUpdateParams locationUpdateParams);
}
