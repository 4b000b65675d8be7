/*
 * Gives the last location, which may be null, and a LiveData of location availability.
 */
package evlaria.providers;

import android.location.Location;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;

public interface LocationProvider {
    @Nullable
    Location getLastLocation();
    @NonNull
    LiveData<Boolean> isLocationAvailable();
}
