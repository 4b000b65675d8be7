/*
 * Exposes when a charger was last connected and last disconnected, as long values.
 */
package evlaria.providers;

public interface ChargingStatusProvider {
    long getLastChargerConnectedAt();
    long getLastChargerDisconnectedAt();
}
