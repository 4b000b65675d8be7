/*
 * Declares the batch and report operations and the accuracy checks that SimpleLocationReporter
 * implements, with the two thresholds those checks compare against.
 */
package evlaria.location.locationreport;

import android.location.Location;

import androidx.annotation.NonNull;
import androidx.collection.LongSparseArray;

public interface LocationReporter {

    int ACCURACY_THRESHOLD_GOOD = 35;
    int ACCURACY_THRESHOLD_BAD = 110;

    void batch(@NonNull final Location location, @NonNull final LongSparseArray<Long> locationTimeMap);

    void report(@NonNull final Location location, @NonNull final LongSparseArray<Long> locationTimeMap);

    boolean isBadAccuracy(final float accuracy);

    boolean isGoodAccuracy(final float accuracy);
}
