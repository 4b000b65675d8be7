/*
 * A single upload trigger; the location may be null, so an implementer must handle a missing end
 * point.
 */
package evlaria.location.home;

import android.location.Location;

import androidx.annotation.Nullable;

/**
 * Uploads the location history still waiting to be sent, ending at the given location.
 */
public interface LocationHistoryReporter {
    void uploadPendingLocationHistory(@Nullable Location location);
}
