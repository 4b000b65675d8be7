/*
 * Receives ranked candidate car devices and the listener that takes the user's choice.
 */
package evlaria.bluetooth;

import androidx.annotation.NonNull;

import java.util.ArrayList;

public interface CarBTDetectionListener {
    void onDetectionListReady(@NonNull ArrayList<BluetoothDeviceProfileData> list, @NonNull CarBTUserSelectionListener listener);
}
