/*
 * Starts the beacon service for a possibly null current home, and stops it.
 */
package evlaria.location.beacon;

import androidx.annotation.Nullable;

import evlaria.models.Home;

public interface BeaconScanner {
    void startBeaconServiceIfNeeded(@Nullable Home currentHome);

    void stopBeaconService();
}
