/*
 * Filters paired Bluetooth devices down to car audio candidates and returns them as sorted profile
 * data. The static buildProfileData checks each device's class and services, skips devices without
 * UUIDs, collapses equal entries, then sorts the rest by their natural order. The constructor only
 * stores the executors and listeners.
 */
package app.bluetooth;

import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.os.ParcelUuid;

import androidx.annotation.NonNull;

import evlaria.SDKExecutors;
import evlaria.bluetooth.BluetoothDeviceProfileData;
import evlaria.bluetooth.CarBTDetectionListener;
import evlaria.bluetooth.CarBTUserSelectionListener;
import evlaria.logging.BringgLog;
import evlaria.util.UUIDUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Picks car bluetooth candidates among the paired devices
 */
public class CarBluetoothProfileParser {

  /**
   * Compared against each device's major device class in buildProfileData.
   */
  public static final Set<Integer> TARGET_DEVICE_CLASSES = new HashSet<>(
      Arrays.asList(BluetoothClass.Device.AUDIO_VIDEO_HANDSFREE,
          BluetoothClass.Device.AUDIO_VIDEO_CAR_AUDIO, BluetoothClass.Device.AUDIO_VIDEO_UNCATEGORIZED));

  @NonNull public final SDKExecutors executors;
  @NonNull public CarBTUserSelectionListener selectionListener;
  @NonNull public final CarBTDetectionListener detectionListener;

  public CarBluetoothProfileParser(@NonNull SDKExecutors executors, @NonNull CarBTUserSelectionListener selectionListener, @NonNull CarBTDetectionListener detectionListener) {
    this.executors = executors;
    this.selectionListener = selectionListener;
    this.detectionListener = detectionListener;
  }

  /**
   * Obtains info for a list of candidate bluetooth remote devices.
   */
  @NonNull public static ArrayList<BluetoothDeviceProfileData> buildProfileData(@NonNull Collection<BluetoothDevice> pairedDevices) {
    ArrayList<BluetoothDeviceProfileData> devices;
    // Empty input returns an empty list at once, without the no-match warning.
    if (pairedDevices.isEmpty()) {
      devices = new ArrayList<>(0);
    } else {
      // A HashSet, so entries equal under BluetoothDeviceProfileData's equals are kept once.
      Set<BluetoothDeviceProfileData> deviceProfileDatas = new HashSet<>();
      for (BluetoothDevice device : pairedDevices) {
        boolean matchCriteria = false;

        // getBluetoothClass() may return null for some devices; such devices do not match.
        BluetoothClass deviceClass = device.getBluetoothClass();
        if (deviceClass != null
                && TARGET_DEVICE_CLASSES.contains(deviceClass.getMajorDeviceClass())
                // must offer the audio service
                && deviceClass.hasService(BluetoothClass.Service.AUDIO)
                // must not offer the capture service
                && !deviceClass.hasService(BluetoothClass.Service.CAPTURE)) {
            matchCriteria = true;
        }

        if (matchCriteria) {
          // A matching device with no UUIDs is logged and left out rather than added with an empty
          // profile list.
          ParcelUuid[] uuids = device.getUuids();
          if (uuids == null) {
            BringgLog.error("BluetoothProfileData", "no uuids for device " + device.getName());
            continue;
          }
          List<UUID> profileUUIDs = UUIDUtil.getUUIDs(uuids);
          deviceProfileDatas.add(new BluetoothDeviceProfileData(device, profileUUIDs));
        }
      }

      if (!deviceProfileDatas.isEmpty()) {
        devices = new ArrayList<>(deviceProfileDatas);
        // Sorting by BluetoothDeviceProfileData's natural ordering gives callers an order the
        // HashSet iteration alone does not define.
        Collections.sort(devices);
      } else {
        // Example: three paired devices with none matching return an empty list and log a warning
        // ending in total paired devices: 3.
        devices = new ArrayList<>(0);
        BringgLog.warn("CarBtFinder", "No matching paired devices, total paired devices: " + pairedDevices.size());
      }

    }
    return devices;
  }


}
