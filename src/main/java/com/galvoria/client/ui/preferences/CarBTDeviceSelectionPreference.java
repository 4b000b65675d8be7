/*
 * Settings entry for the car Bluetooth device. Its summary shows the device name from the SDK's
 * hands-free connection provider, or the "set" prompt when there is none. Every constructor reads
 * the connected device name. selectDevice pushes a new choice, or null to clear it, to the
 * provider and updates the summary.
 */
package com.galvoria.client.ui.preferences;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.preference.DialogPreference;

import com.galvoria.client.R;
import com.galvoria.client.content.res.BringgResources;
import com.galvoria.client.controllers.BringgApp;

import evlaria.bluetooth.BluetoothDeviceProfileData;

public class CarBTDeviceSelectionPreference extends DialogPreference {
	public CarBTDeviceSelectionPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		refreshSummary();
	}

	public final void refreshSummary() {
		setSummaryText(BringgApp.getInstance().getSDKClientInstance().getCarHandsFreeConnectionDataProvider().getConnectedDeviceName());
	}

	/**
	 * Null and empty strings both fall back to the "set" prompt, for example a device whose
	 * getName returns null.
	 */
	public final void setSummaryText(@Nullable String summary) {
		if (TextUtils.isEmpty(summary)) {
			setSummary(BringgResources.INSTANCE.getString(R.string.set));
		} else {
			setSummary(summary);
		}
	}


	public void selectDevice(@Nullable BluetoothDeviceProfileData device) {
		// A null profile becomes a null device, which is passed to the provider and leaves the
		// summary on the "set" prompt.
		BluetoothDevice sdkDevice = device != null ? device.getDevice() : null;
		BringgApp.getInstance().getSDKClientInstance().getCarHandsFreeConnectionDataProvider().setSelectedCarBTDevice(getContext(), sdkDevice);
		setSummaryText(sdkDevice != null ? sdkDevice.getName() : null);
	}

	public CarBTDeviceSelectionPreference(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		refreshSummary();
	}

	public CarBTDeviceSelectionPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		refreshSummary();
	}

	public CarBTDeviceSelectionPreference(Context context) {
		super(context);
		refreshSummary();
	}

	@Override
	public int getDialogLayoutResource() {
		return R.layout.layout_car_bt_selection_preference_dialog;
	}
}
