/*
 * A single callback with the suspected geofence, the trigger timestamp and the algorithm's run
 * time, which is a duration and not a timestamp.
 */
package evlaria.location.regiondetection;

import androidx.annotation.NonNull;

import evlaria.location.geofence.BringgGeofence;

/**
 * Told when a smart alert suspects a region event, with how long the algorithm ran (ms).
 */
public interface SmartAlertSuspicionCallback {
    void onRegionEventSuspected(@NonNull BringgGeofence geofence, long triggeredTs, long timeUntilAlgorithmCompleted);
}
