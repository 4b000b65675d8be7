/*
 * Notified when the selected car device connects or disconnects; CarHandsFreeStateListener relays
 * these.
 */
package evlaria.bluetooth;

import android.bluetooth.BluetoothDevice;

import androidx.annotation.NonNull;

public interface CarBTStateChangedListener {
    void onCarBTDeviceDisconnected();
    void onCarBTDeviceConnected(@NonNull BluetoothDevice bluetoothDevice);
}
