/*
 * A plain holder whose public fields are set directly and read back through the getters;
 * getBeaconId returns the currentLocation field.
 */
package evlaria.location.beacon;

import androidx.annotation.Nullable;

/**
 * The beacon last entered by any detector and its distance in meters.
 */
public class BeaconDetails {

    /** Id of the beacon last entered; null until one is. */
    @Nullable
    public String currentLocation;

    /**
     * Null until a distance is set.
     */
    @Nullable
    public Double distance;

    @Nullable
    public String getBeaconId() {
        return currentLocation;
    }

    @Nullable
    public Double getDistance() {
        return distance;
    }
}
