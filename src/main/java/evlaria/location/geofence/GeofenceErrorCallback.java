/*
 * A single callback that pairs an error code with a free-text message.
 */
package evlaria.location.geofence;

/**
 * Receives geofencing client errors with a code telling which request failed.
 */
public interface GeofenceErrorCallback {
    void onError(int errorCode, String message);
}
