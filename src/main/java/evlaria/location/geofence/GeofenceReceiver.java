/*
 * Two callbacks: a transition brings a non-null geofence id, and a failure brings only an error
 * text.
 */
package evlaria.location.geofence;

import androidx.annotation.NonNull;

/**
 * Receives the geofence transitions, or their errors, that the transitions service gets.
 */
public interface GeofenceReceiver {
    void onGeofence(@NonNull String geofenceId);

    void onGeofenceError(String error);
}
