/*
 * Accepts a non-null list of geofences, of any subtype, to add in one call.
 */
package evlaria.providers;

import androidx.annotation.NonNull;

import evlaria.location.geofence.BringgGeofence;

import java.util.List;

public interface GeofenceRegistrationProvider {
    void addGeofences(@NonNull List<? extends BringgGeofence> geofences);
}
