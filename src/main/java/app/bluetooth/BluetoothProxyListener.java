/*
 * Tracks whether the selected car device is connected through a monitored Bluetooth profile proxy.
 * It shares the detector's carBtConnected flag with the broadcast receiver, so connect and
 * disconnect callbacks fire once per state change. onServiceDisconnected reports only for the
 * profile type that onServiceConnected last recorded for the selected device.
 */
package app.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;

import evlaria.bluetooth.CarBluetoothDetector;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BluetoothProxyListener implements BluetoothProfile.ServiceListener {

    public final CarBluetoothDetector detector;
    public final Set<Integer> requestedProfiles;
    /**
     * Profile type on which the selected device was last found; onServiceDisconnected compares the
     * disconnected profile against it.
     */
    public int connectedProfile;

    public BluetoothProxyListener(CarBluetoothDetector detector) {
        this.detector = detector;
        // -1: no profile connected to the selected device yet
        this.connectedProfile = -1;
        this.requestedProfiles = new HashSet<>();
    }

    @Override
    public void onServiceConnected(int proxyType, BluetoothProfile proxy) {
        if (proxy == null) return;
        if (!CarBluetoothDetector.MONITORED_PROFILES.contains(proxyType)) return;

        List<BluetoothDevice> connectedDevices = proxy.getConnectedDevices();
        for (BluetoothDevice device : connectedDevices) {
            if (device.getAddress().equals(detector.selectedDeviceAddress)) {
                if (!detector.carBtConnected) {
                    detector.carBtConnected = true;
                    detector.stateListener.onCarBTDeviceConnected(device);
                }
                connectedProfile = proxyType;
                break;
            }
        }

        // Close proxy, only once per profile
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Set.add returns true only the first time a profile type arrives, so each profile's proxy
        // is closed at most once even if the service connects again.
        if (requestedProfiles.add(proxyType)) {
            adapter.closeProfileProxy(proxyType, proxy);
        }
    }

    @Override
    public void onServiceDisconnected(int profile) {
        if (profile == connectedProfile && detector.carBtConnected) {
            detector.carBtConnected = false;
            detector.stateListener.onCarBTDeviceDisconnected();
        }
    }
}
