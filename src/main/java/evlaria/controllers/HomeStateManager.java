/*
 * Single no-argument hook that resets home detection state after a configuration change.
 */
package evlaria.controllers;

/**
 * Resets the home (geofence) state when a new configuration changes the home settings.
 */
public interface HomeStateManager {
    void resetHomeStateAfterConfigChange();
}
