package evlaria.location.parking_detection;

import androidx.annotation.NonNull;

/**
 * Read-only view of the parking detector's state.
 */
public interface ParkingActivityProvider {
    /**
     * Check what the detector thinks we're doing right now.
     */
    @NonNull
    ParkingState getCurrentParkingState();

    /**
     * @return the type of the user's current activity.
     */
    int getCurrentUserActivityType();
}
