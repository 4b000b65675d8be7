/*
 * Home-base reports: arrival and departure each carry a type, a timestamp and a team id, and the
 * Bluetooth update returns a boolean result.
 */
package evlaria.connection.http.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import evlaria.models.BluetoothTrigger;

/**
 * Reports of the driver's home base: arriving at it, leaving it, and the Bluetooth state change
 * that home detection observes.
 */
public interface HomeApi {
    void gotHome(@NonNull GotHomeReportModel report, String type, long timestamp, long teamId);

    /**
     * Unlike gotHome, departure takes no report model, only an optional Wi-Fi detection result
     * that may be null.
     */
    void leftHome(String type, long timestamp, long teamId, @Nullable String wifiDetectionResult);

    boolean updateBluetoothState(boolean bluetoothEnabled, @NonNull BluetoothTrigger trigger);
}
