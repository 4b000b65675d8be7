/*
 * Logs each connection event and then passes it to every registered CarBTStateChangedListener;
 * CarBluetoothDetector holds one instance and adds or removes listeners on it.
 */
package evlaria.bluetooth;

import android.bluetooth.BluetoothDevice;

import androidx.annotation.NonNull;

import evlaria.logging.BringgLog;

import java.util.concurrent.CopyOnWriteArraySet;

public class CarHandsFreeStateListener implements CarBTStateChangedListener {
    @NonNull
    public CopyOnWriteArraySet<CarBTStateChangedListener> listeners = new CopyOnWriteArraySet<>();

    @Override
    public void onCarBTDeviceDisconnected() {
        BringgLog.info("CarHandsFreeStateListener", "disconnected from car bluetooth device");

        for (CarBTStateChangedListener listener : listeners) {
            listener.onCarBTDeviceDisconnected();
        }
    }

    @Override
    public void onCarBTDeviceConnected(@NonNull BluetoothDevice bluetoothDevice) {
        BringgLog.info("CarHandsFreeStateListener", "onCarBTDeviceConnected(): deviceName=" + bluetoothDevice.getName()
                + ", address=" + bluetoothDevice.getAddress());

        for (CarBTStateChangedListener listener : listeners) {
            listener.onCarBTDeviceConnected(bluetoothDevice);
        }
    }
}
