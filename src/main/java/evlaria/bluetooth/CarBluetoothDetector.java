/*
 * Tracks which bonded Bluetooth device the user chose as their car and whether it is connected.
 * The chosen address and name persist in key-value storage; with none chosen,
 * startDetectionForAddress ranks the bonded devices and hands them to the detection listener,
 * whose answer comes back through onUserSelectionDone and saveSelectedDevice, which stores it and
 * calls startDetectionForAddress again. With a device chosen, it registers a broadcast receiver
 * for device found and ACL connect or disconnect events and, when A2DP or HEADSET is connected,
 * requests profile proxies. Connection changes reach outside listeners through stateListener.
 */
package evlaria.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.bluetooth.BluetoothProxyListener;
import app.bluetooth.CarBluetoothProfileParser;
import app.bluetooth.CarBluetoothReceiver;

import app.dispatch.TaggedTask;

import evlaria.SDKExecutors;
import evlaria.location.activityDetection.CarHandsFreeConnectionDataProvider;
import evlaria.logging.BringgLog;
import evlaria.providers.ConfigProvider;
import evlaria.storage.kvs.KeyValueStorage;
import evlaria.util.BluetoothStateProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class CarBluetoothDetector implements CarBTUserSelectionListener, CarHandsFreeConnectionDataProvider {

    private static final String TAG = "CarBTDetectorProvider";

    private static final String CAR_BT_NAME = "bt_car_name";
    private static final String CAR_BT_ADDRESS = "bt_car_address";
    private static final String CAR_BT_DETECTION_DISABLED_BY_USER = "bt_car_detection_disabled_by_user";

    private static final Set<Integer> relevantClasses = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
            BluetoothClass.Device.AUDIO_VIDEO_CAR_AUDIO,
            BluetoothClass.Device.AUDIO_VIDEO_HANDSFREE,
            BluetoothClass.Device.AUDIO_VIDEO_UNCATEGORIZED
    )));

    /**
     * Profiles checked for an active connection and then queried through profile proxies in
     * startDetectionForAddress.
     */
    public static final Set<Integer> MONITORED_PROFILES;
    static {
        MONITORED_PROFILES = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(BluetoothProfile.A2DP,
                BluetoothProfile.HEADSET)));
    }

    @NonNull
    public final KeyValueStorage keyValueStorage;
    @NonNull
    public final ConfigProvider configProvider;
    @NonNull
    public final SDKExecutors executors;

    /**
     * Cleared when the selection is removed; isConnectedToCarBT and getCarBTConnectionState report
     * it.
     */
    public boolean carBtConnected;

    @Nullable
    public CarBTDetectionListener detectionListener;

    // true while the detection receiver is registered
    public boolean detectionActive;
    @Nullable
    public BroadcastReceiver detectionReceiver;

    @NonNull
    public final CarHandsFreeStateListener stateListener = new CarHandsFreeStateListener();
    /**
     * In-memory copy of the stored address; saveSelectedDevice compares against it to choose
     * between saving and clearing.
     */
    @Nullable
    public String selectedDeviceAddress;

    public CarBluetoothDetector(@NonNull KeyValueStorage keyValueStorage, @NonNull ConfigProvider configProvider,
                                @NonNull SDKExecutors executors) {
        this.executors = executors;
        this.configProvider = configProvider;
        this.keyValueStorage = keyValueStorage;
    }

    @Override
    public boolean isConnectedToCarBT() {
        return carBtConnected;
    }

    @Override
    public boolean canRelyOnCarBTDetection() {
        // All three must hold: a stored car address, monitoring enabled in configuration and
        // Bluetooth switched on.
        return keyValueStorage.contains(CAR_BT_ADDRESS) && configProvider.getConfiguration().useBluetoothStateMonitoring()
                && BluetoothStateProvider.isBluetoothEnabled();
    }

    // 0 = unknown, 1 = connected, 2 = not connected
    @Override
    public int getCarBTConnectionState() {
        // Example: with a stored address and Bluetooth on but carBtConnected false this returns 2;
        // with Bluetooth off it returns 0 whatever the flag says.
        return !canRelyOnCarBTDetection()
                ? 0
                : isConnectedToCarBT()
                ? 1
                : 2;
    }

    @Override
    public void registerCarBTStateChangedListener(@NonNull CarBTStateChangedListener listener) {
        // The set ignores duplicates, so adding the same listener twice keeps one entry.
        stateListener.listeners.add(listener);
    }

    @Override
    public void unregisterCarBTStateChangedListener(@NonNull CarBTStateChangedListener listener) {
        stateListener.listeners.remove(listener);
    }

    @Override
    public void setCarBTDetectionListener(@Nullable CarBTDetectionListener detectionListener) {
        this.detectionListener = detectionListener;
    }

    @Override
    public void setSelectedCarBTDevice(@NonNull Context appContext, @Nullable BluetoothDevice newSelectedDevice) {
        // Clearing the stored address makes canRelyOnCarBTDetection false, so
        // getCarBTConnectionState reports 0 from here on.
        if (newSelectedDevice == null) {
            keyValueStorage.remove(CAR_BT_ADDRESS);
            keyValueStorage.remove(CAR_BT_NAME);
            selectedDeviceAddress = null;
            // Unregisters the receiver so it stops getting events for the old selection.
            stopDetection(appContext);
            // notify immediately
            if (carBtConnected) {
                carBtConnected = false;
                stateListener.onCarBTDeviceDisconnected();
            }
        } else {
            saveSelectedDevice(appContext, newSelectedDevice.getName(), newSelectedDevice.getAddress());
        }
    }

    public void startDetection(@NonNull Context appContext) {
        // With monitoring off in configuration, nothing starts and the stored address is not
        // loaded.
        if (configProvider.getConfiguration().useBluetoothStateMonitoring()) {
            selectedDeviceAddress = keyValueStorage.getString(CAR_BT_ADDRESS);
            // will either start device search or start profile data retrieval
            startDetectionForAddress(appContext, selectedDeviceAddress);
        }
    }

    public final void startDetectionForAddress(@NonNull Context appContext, @Nullable String selectedDeviceAddress) {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // No Bluetooth hardware: neither the candidate list nor the receiver is set up.
        if (bluetoothAdapter == null) {
            BringgLog.error(TAG, "bluetooth adapter is null, can't search for car bt");
            return;
        }

        if (TextUtils.isEmpty(selectedDeviceAddress)) {
            // no car device selected yet: offer the bonded devices, ranked by their profiles
            stopDetection(appContext);
            // Honours an earlier never-ask answer saved by onUserSelectionDone, so the list is not
            // offered again.
            if (keyValueStorage.getBoolean(CAR_BT_DETECTION_DISABLED_BY_USER, false)) {
                return;
            }
            if (detectionListener == null) {
                BringgLog.error(TAG, "onPairedDeviceChanged called with null detection listener");
                return;
            }
            // The parser gets this detector, which implements CarBTUserSelectionListener, together
            // with the current detection listener.
            CarBluetoothProfileParser parser = new CarBluetoothProfileParser(executors, this, detectionListener);
            Set<BluetoothDevice> devices = bluetoothAdapter.getBondedDevices();
            // getBondedDevices can return null, so both null and empty results skip posting.
            if (devices != null && !devices.isEmpty()) {
                ArrayList<BluetoothDeviceProfileData> dataList = CarBluetoothProfileParser.buildProfileData(devices);
                if (!dataList.isEmpty()) {
                    // The list goes to the parser on the main thread; nothing is posted when no
                    // bonded device yields profile data.
                    executors.mainThread().execute(new TaggedTask(parser, dataList));
                }
            }
            return;
        }

        boolean specificDeviceDataPolling = false;

        // Profile connection state is queried only while the adapter is on; otherwise no proxies
        // are requested.
        if (bluetoothAdapter.isEnabled()) {
            // try refreshing connected device data
            specificDeviceDataPolling = isAnyOfMonitoredProfileConnected(bluetoothAdapter);
        }

        if (specificDeviceDataPolling) {
            BluetoothProxyListener listener = new BluetoothProxyListener(this);
            for (int profile : MONITORED_PROFILES) {
                // getProfileProxy connects asynchronously and reports later through the listener,
                // one request per profile in MONITORED_PROFILES.
                bluetoothAdapter.getProfileProxy(appContext, listener, profile);
            }
        }

        // Each call first unregisters any receiver held here, then builds and registers a new one.
        stopDetection(appContext);
        detectionReceiver = new CarBluetoothReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothDevice.ACTION_FOUND);
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        // Registered on the given context for device found plus ACL connected and disconnected
        // broadcasts.
        appContext.registerReceiver(detectionReceiver, intentFilter);
        // Set after registration so stopDetection knows there is a receiver to unregister.
        detectionActive = true;
    }

    private static boolean isAnyOfMonitoredProfileConnected(BluetoothAdapter bluetoothAdapter) {
        for (int profile : MONITORED_PROFILES) {
            // Returns on the first connected profile; disconnected, connecting or other states all
            // count as not connected.
            if (bluetoothAdapter.getProfileConnectionState(profile) == BluetoothAdapter.STATE_CONNECTED) {
                return true;
            }
        }
        return false;
    }

    public final void saveSelectedDevice(@NonNull Context appContext, @Nullable String deviceName, @Nullable String address) {
        // Saves only a non-empty address that differs from the current one; an empty address, or
        // the address already selected, goes to the else branch and clears the selection through
        // setSelectedCarBTDevice(null).
        if (!TextUtils.isEmpty(address) && !address.equals(selectedDeviceAddress)) {
            selectedDeviceAddress = address;
            keyValueStorage.save(CAR_BT_NAME, deviceName);
            keyValueStorage.save(CAR_BT_ADDRESS, address);
            // Runs detection again with the new address, which now takes the receiver branch
            // instead of the candidate list.
            startDetectionForAddress(appContext, address);
        } else {
            setSelectedCarBTDevice(appContext, null);
        }
    }

    /**
     * Synchronized so two concurrent stops cannot both unregister the same receiver.
     */
    public synchronized void stopDetection(@NonNull Context appContext) {
        // Does nothing when no receiver is registered, so callers may invoke it before any
        // registration.
        if (!detectionActive || detectionReceiver == null) {
            return;
        }

        detectionActive = false;

        try {
            // unregisterReceiver throws if the receiver is not registered with this context; the
            // error is logged and the field is cleared anyway.
            appContext.unregisterReceiver(detectionReceiver);
        } catch (Throwable e) {
            BringgLog.error(TAG, "error unregistering receiver, " + e.getMessage());
        }

        detectionReceiver = null;
    }

    @Override
    public void onUserSelectionDone(@NonNull Context appContext, @Nullable UserDeviceApprovalResponse selectionReponse) {
        // Null means no answer: nothing is stored and the current selection stays.
        if (selectionReponse == null) {
            return;
        }
        if (selectionReponse.hasUserSelectedNeverAskMe()) {
            // Stored even when a device was also chosen; it only matters once the selection is
            // cleared and the candidate branch runs.
            keyValueStorage.save(CAR_BT_DETECTION_DISABLED_BY_USER, true);
        }
        BluetoothDeviceProfileData dataResponse = selectionReponse.getDeviceData();
        String deviceName = dataResponse == null ? null : dataResponse.getDeviceName();
        String address = dataResponse == null ? null : dataResponse.getAddress();
        // A response without device data yields a null address, so saveSelectedDevice clears any
        // current selection.
        saveSelectedDevice(appContext, deviceName, address);
    }

    @Override
    @Nullable
    public String getConnectedDeviceName() {
        // Returns the stored name of the selected device, whether or not it is currently
        // connected.
        return keyValueStorage.getString(CAR_BT_NAME);
    }

    @NonNull
    @Override
    public ArrayList<BluetoothDeviceProfileData> getSortedCarBtOptionList() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Without an adapter an empty list is returned instead of null, keeping the NonNull
        // contract.
        if (bluetoothAdapter == null) {
            BringgLog.error(TAG, "device bluetooth adapter is null, returning empty car bt list");
            return new ArrayList<>(0);
        }
        return CarBluetoothProfileParser.buildProfileData(bluetoothAdapter.getBondedDevices());
    }
}
