/*
 * Static helpers that read or change the device's default Bluetooth adapter, looking it up again
 * on every call. When the device has no adapter, getDefaultAdapter returns null. The boolean
 * methods then return false, getBluetoothState returns -1, and getBluetoothAdapter returns null.
 */
package evlaria.util;

import android.bluetooth.BluetoothAdapter;

import androidx.annotation.Nullable;

import evlaria.logging.BringgLog;

public class BluetoothStateProvider {

	public static boolean enableBluetooth() {
		final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		return adapter != null && adapter.enable();
	}

	public static boolean disableBluetoothAdapter() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		return adapter != null && adapter.disable();
	}

	public static boolean isBluetoothDisabled() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// A missing adapter counts as not disabled here and, through the -1 state, as not enabled
		// in isBluetoothEnabled, so both checks can be false at once.
		return adapter != null && !adapter.isEnabled();
	}

	public static boolean isBluetoothEnabled() {
		return getBluetoothState() == BluetoothAdapter.STATE_ON;
	}

	/**
	 * @return the value of a local Bluetooth adapter BluetoothAdapter constant
	 * <p>BluetoothAdapter.STATE_OFF</p>
	 * <p>BluetoothAdapter.STATE_TURNING_ON</p>
	 * <p>BluetoothAdapter.STATE_ON</p>
	 * <p>BluetoothAdapter.STATE_TURNING_OFF</p>
	 */
	public static int getBluetoothState() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// -1 is outside the BluetoothAdapter state constants, so it marks a device with no
		// adapter.
		return adapter == null ? -1 : adapter.getState();
	}

	/**
	 * @return the {@link BluetoothAdapter} or <code>null</code>
	 */
	@Nullable
	public static BluetoothAdapter getBluetoothAdapter() {
		return BluetoothAdapter.getDefaultAdapter();
	}

	public static void onBluetoothNotSupported() {
		// Only logs an error; it does not change any adapter state.
		BringgLog.error("BluetoothStateProvider", "Device does not support Bluetooth");
	}

}
