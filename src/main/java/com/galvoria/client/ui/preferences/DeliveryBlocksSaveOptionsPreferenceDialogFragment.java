/*
 * Shows the delivery-block save options as a tappable list with a custom title and no buttons, and
 * saves the tapped option before closing. The adapter gets the preference's label array and calls
 * onOptionClicked with the row position. That position is passed straight to the preference as the
 * option value.
 */
package com.galvoria.client.ui.preferences;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceDialogFragmentCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvoria.client.R;
import com.galvoria.client.ui.adapters.DeliveryBlocksSaveOptionsAdapter;

public class DeliveryBlocksSaveOptionsPreferenceDialogFragment extends PreferenceDialogFragmentCompat implements DeliveryBlocksSaveOptionsAdapter.Callback {
	public int selectedOption;

	public static DeliveryBlocksSaveOptionsPreferenceDialogFragment newInstance(String key) {
		DeliveryBlocksSaveOptionsPreferenceDialogFragment fragment = new DeliveryBlocksSaveOptionsPreferenceDialogFragment();
		Bundle bundle = new Bundle(1);
		bundle.putString(ARG_KEY, key);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onOptionClicked(View currOptionView, int position) {
		// Positions line up with the option constants because the adapter is built from the same
		// ordered array. For example, position 2 is cancel, which the preference ignores, yet the
		// dialog still closes.
		selectedOption = position;
		((DeliveryBlocksSaveOptionListPreference) getPreference()).setSelectedSaveOption(selectedOption);
		dismiss();
	}

	@Override
	public void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		super.onPrepareDialogBuilder(builder);
		final DeliveryBlocksSaveOptionListPreference preference = (DeliveryBlocksSaveOptionListPreference) getPreference();

		builder.setNegativeButton(null, null);
		builder.setPositiveButton(null, null);

		// The custom title layout replaces the preference's title in the dialog header.
		builder.setCustomTitle(LayoutInflater.from(getContext()).inflate(R.layout.layout_delivery_blocks_save_option_title, null));

		RecyclerView recyclerView = new RecyclerView(getContext());
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
		recyclerView.setAdapter(new DeliveryBlocksSaveOptionsAdapter(getContext(), preference.getDeliveryBlocksSaveOption(),
				DeliveryBlocksSaveOptionsPreferenceDialogFragment.this));

		builder.setView(recyclerView);
	}

	@Override
	public void onDialogClosed(boolean positiveResult) {

	}
}
