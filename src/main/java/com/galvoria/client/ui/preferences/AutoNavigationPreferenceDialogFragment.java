/*
 * Shows the auto-navigation choices as a list inside the preference dialog, one row per
 * AutoNavigationMode in declaration order. onPrepareDialogBuilder removes the dialog's buttons and
 * installs a RecyclerView. Its adapter labels each row with AutoNavigationListPreference.getText
 * and tags the row view with its mode. Row taps go to a GalleryAndPreferenceClickListener built
 * from the view holder, and closing the dialog saves nothing here.
 */
package com.galvoria.client.ui.preferences;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceDialogFragmentCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvoria.client.R;
import com.galvoria.client.ui.activities.ViewInflater;

import evlaria.models.configuration.AutoNavigationMode;

import app.ui.listeners.GalleryAndPreferenceClickListener;

public class AutoNavigationPreferenceDialogFragment extends PreferenceDialogFragmentCompat {
	/**
	 * The key is stored under ARG_KEY, which the base class uses to find the preference that
	 * getPreference returns.
	 */
	public static AutoNavigationPreferenceDialogFragment newInstance(String key) {
		AutoNavigationPreferenceDialogFragment fragment = new AutoNavigationPreferenceDialogFragment();
		Bundle bundle = new Bundle(1);
		bundle.putString(ARG_KEY, key);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		super.onPrepareDialogBuilder(builder);
		// The cast requires this fragment to be opened for an AutoNavigationListPreference; any
		// other preference type throws ClassCastException here.
		AutoNavigationListPreference preference = (AutoNavigationListPreference) getPreference();
		builder.setTitle(preference.getTitle());
		builder.setIcon(preference.getDialogIcon());
		// Null text removes both buttons, so the mode rows are the only choices shown.
		builder.setNegativeButton(null, null);
		builder.setPositiveButton(null, null);

		Context context = preference.getContext();
		RecyclerView recyclerView = new RecyclerView(context);
		recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
		recyclerView.setAdapter(new NavigationModeAdapter(preference));
		builder.setView(recyclerView);
	}

	@Override
	public void onDialogClosed(boolean positiveResult) {

	}

	public class NavigationModeAdapter extends RecyclerView.Adapter {
		/**
		 * The adapter exposes its preference and the enclosing fragment as public fields, and each
		 * holder exposes its adapter. Code that is given a holder can therefore reach the
		 * preference and the fragment.
		 */
		public final AutoNavigationListPreference preference;
		public final AutoNavigationPreferenceDialogFragment dialog = AutoNavigationPreferenceDialogFragment.this;

		public NavigationModeAdapter(AutoNavigationListPreference preference) {
			this.preference = preference;
		}

		@Override
		public int getItemCount() {
			// There is one row per enum constant, and bind relies on row positions matching
			// values() indices.
			return AutoNavigationMode.values().length;
		}

		@Override
		public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
			((AutoNavModeViewHolder) holder).bind(position);
		}

		@NonNull
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			return new AutoNavModeViewHolder(ViewInflater.inflate(parent, R.layout.layout_preference_item,
					parent, false));
		}

		public class AutoNavModeViewHolder extends RecyclerView.ViewHolder {
			public final TextView titleView;
			public final NavigationModeAdapter adapter = NavigationModeAdapter.this;

			public AutoNavModeViewHolder(View itemView) {
				super(itemView);
				titleView = itemView.findViewById(R.id.text);
				// The click listener receives this holder, from which the adapter, the preference
				// and the fragment are all reachable.
				itemView.setOnClickListener(new GalleryAndPreferenceClickListener(this));
			}

			public void bind(int position) {
				// Position 0 is the first declared constant, position 1 the second, and so on.
				// Storing the mode as the row's tag lets the clicked row carry its mode.
				AutoNavigationMode mode = AutoNavigationMode.values()[position];
				itemView.setTag(mode);
				titleView.setText(AutoNavigationListPreference.getText(mode));
			}
		}
	}
}
