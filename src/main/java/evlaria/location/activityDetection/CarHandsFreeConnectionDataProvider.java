/*
 * Source of car Bluetooth hands-free connection state: it reports the connected device, offers a
 * sorted list of candidate devices, stores the user's chosen car device and notifies registered
 * listeners of state changes.
 */
package evlaria.location.activityDetection;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import evlaria.bluetooth.BluetoothDeviceProfileData;
import evlaria.bluetooth.CarBTDetectionListener;
import evlaria.bluetooth.CarBTStateChangedListener;

import java.util.ArrayList;

public interface CarHandsFreeConnectionDataProvider {

    /**
     * Connection states returned by getCarBTConnectionState, chained so that unknown, connected
     * and disconnected are 0, 1 and 2.
     */
    int CAR_BT_CONNECTION_STATE_UNKNOWN = 0;
    int CAR_BT_CONNECTION_STATE_CONNECTED = CAR_BT_CONNECTION_STATE_UNKNOWN + 1;
    int CAR_BT_CONNECTION_STATE_DISCONNECTED = CAR_BT_CONNECTION_STATE_CONNECTED + 1;

    void registerCarBTStateChangedListener(@NonNull CarBTStateChangedListener listener);

    void unregisterCarBTStateChangedListener(@NonNull CarBTStateChangedListener listener);

    @Nullable
    String getConnectedDeviceName();

    @NonNull
    ArrayList<BluetoothDeviceProfileData> getSortedCarBtOptionList();

    void setSelectedCarBTDevice(@NonNull Context context, @Nullable BluetoothDevice device);

    boolean canRelyOnCarBTDetection();

    boolean isConnectedToCarBT();

    int getCarBTConnectionState();

    void setCarBTDetectionListener(@Nullable CarBTDetectionListener carBTDetectionListener);
}
