/*
 * Callbacks for a beacon entering or leaving range, tagged with the reporting detector's name and,
 * on entry, an optional distance.
 */
package evlaria.location.beacon;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface BeaconEventListener {
    void onBeaconDetected(@NonNull final String beaconDetectorName, @NonNull final String beaconId, @Nullable final Double distance);

    void onBeaconLeft(@NonNull final String beaconDetectorName, @NonNull final String beaconId);
}
