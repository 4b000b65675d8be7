/*
 * Four states: entering or leaving, each for the geofence range and for the beacon range.
 */
package evlaria.location.home;

/**
 * The home range a geofence or beacon event entered or left.
 */
public enum HomeGeofenceState {
    ENTERED_HOME_GEOFENCE_RANGE,
    EXIT_HOME_GEOFENCE_RANGE,
    ENTERED_HOME_BEACON_RANGE,
    EXIT_HOME_BEACON_RANGE
}
