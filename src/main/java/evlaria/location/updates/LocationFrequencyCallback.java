/*
 * Pairs a factory for new, never-null update params with a notice that the base frequency changed.
 */
package evlaria.location.updates;

import androidx.annotation.NonNull;

/**
 * Builds the location update params from the current state and is told when their base frequency
 * changes.
 */
public interface LocationFrequencyCallback {

    @NonNull
    LocationUpdateParams createLocationUpdateParams();

    void onLocationUpdateBaseFrequencyChanged();
}
