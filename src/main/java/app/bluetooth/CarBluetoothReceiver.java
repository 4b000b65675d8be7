/*
 * Turns discovery and ACL connect or disconnect broadcasts for the selected car device into state
 * callbacks. It shares the detector's carBtConnected flag with the profile proxy listener, so each
 * transition notifies the state listener once, whichever path sees it first.
 */
package app.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import evlaria.bluetooth.CarBluetoothDetector;

/**
 * Listens to broadcasts regarding the Car BT state
 * {@link BluetoothDevice#ACTION_FOUND}, {@link BluetoothDevice#ACTION_ACL_CONNECTED} and
 * {@link BluetoothDevice#ACTION_ACL_DISCONNECTED}
 */

public class CarBluetoothReceiver extends BroadcastReceiver {

    public final CarBluetoothDetector detector;

    public CarBluetoothReceiver(CarBluetoothDetector detector) {
        this.detector = detector;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (TextUtils.isEmpty(detector.selectedDeviceAddress)) {
            // No Car BT associated
            return;
        }

        String action = intent.getAction();
        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        // Broadcasts without a device extra, or for any other device, are ignored.
        if (device != null && detector.selectedDeviceAddress.equals(device.getAddress())) {
            if (BluetoothDevice.ACTION_FOUND.equals(action) || BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
                // Both ACTION_FOUND and ACL connect count as connected; the flag check suppresses
                // a second callback when both arrive for the same connection.
                if (!detector.carBtConnected) {
                    detector.carBtConnected = true;
                    detector.stateListener.onCarBTDeviceConnected(device);
                }
            } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
                if (detector.carBtConnected) {
                    detector.carBtConnected = false;
                    detector.stateListener.onCarBTDeviceDisconnected();
                }
            }
        }
    }

}
