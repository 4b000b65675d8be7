/*
 * Receives notice when a geofence is added, when one is removed by id, or when all are cleared.
 */
package evlaria.location.geofence;

import androidx.annotation.NonNull;

public interface GeofenceStatusMonitor {
    void onGeofenceAdded(@NonNull BringgGeofence geofence);

    void onGeofenceRemoved(@NonNull String geofenceId);

    void onGeofencesCleared();
}
