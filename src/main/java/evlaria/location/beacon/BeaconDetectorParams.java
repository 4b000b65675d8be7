/*
 * Configuration a beacon detector needs: a display name and a region exit period in seconds.
 */
package evlaria.location.beacon;

import androidx.annotation.NonNull;

public interface BeaconDetectorParams {
    @NonNull
    String getDisplayName();
    
    int getRegionExitPeriodSeconds();
}
