/*
 * Shows a list of car Bluetooth devices and a clear button in the preference dialog, and applies a
 * choice as soon as a row reports it. onPrepareDialogBuilder caches the preference, inflates its
 * layout and wires the adapter back to this fragment as its OnDeviceSelectedListener.
 * onDeviceSelected forwards the device to the preference and dismisses the dialog. Closing the
 * dialog any other way changes nothing.
 */
package com.galvoria.client.ui.preferences;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.view.ViewCompat;
import androidx.preference.PreferenceDialogFragmentCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvoria.client.R;
import com.galvoria.client.controllers.BringgApp;
import com.galvoria.client.controllers.ColorManager;
import com.galvoria.client.ui.adapters.BluetoothDeviceProfileDataAdapter;

import evlaria.bluetooth.BluetoothDeviceProfileData;

import app.ui.handlers.ClickHandler;

public class CarBTDevicePreferenceDialogFragment extends PreferenceDialogFragmentCompat implements BluetoothDeviceProfileDataAdapter.OnDeviceSelectedListener {
	/**
	 * Set in onPrepareDialogBuilder. onDeviceSelected dereferences it, so selections work only
	 * after the dialog has been built.
	 */
	public CarBTDeviceSelectionPreference selectedPreference;

	public static CarBTDevicePreferenceDialogFragment newInstance(String key) {
		CarBTDevicePreferenceDialogFragment fragment = new CarBTDevicePreferenceDialogFragment();
		Bundle bundle = new Bundle(1);
		bundle.putString(ARG_KEY, key);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onDeviceSelected(@Nullable BluetoothDeviceProfileData device) {
		selectedPreference.selectDevice(device);
		dismiss();
	}

	@Override
	public void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		super.onPrepareDialogBuilder(builder);

		selectedPreference = (CarBTDeviceSelectionPreference) getPreference();
		builder.setTitle(selectedPreference.getTitle());
		builder.setIcon(selectedPreference.getDialogIcon());
		builder.setNegativeButton(null, null);
		builder.setPositiveButton(null, null);

		Context context = selectedPreference.getContext();
		// Inflated with no parent because the dialog builder, not a container, hosts the view.
		View root = LayoutInflater.from(context).inflate(selectedPreference.getDialogLayoutResource(), null);
		View clearButton = root.findViewById(R.id.car_bt_selection_preference_clear_selection);
		// The clear button is tinted with the color state list from ColorManager.
		ViewCompat.setBackgroundTintList(clearButton, ColorManager.INSTANCE.getColorStateList(clearButton.getContext()));
		clearButton.setOnClickListener(new ClickHandler(this));

		RecyclerView recyclerView = root.findViewById(R.id.car_bt_selection_preference_recycler_view);
		recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
		// Rows come from the provider's sorted option list, and a chosen row comes back through
		// onDeviceSelected on this fragment.
		recyclerView.setAdapter(new BluetoothDeviceProfileDataAdapter(BringgApp.getInstance().getSDKClientInstance()
				.getCarHandsFreeConnectionDataProvider().getSortedCarBtOptionList(), this));

		builder.setView(root);
	}

	@Override
	public void onDialogClosed(boolean positiveResult) {

	}
}
