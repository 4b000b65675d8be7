/*
 * Settings entry for the auto-navigation mode. It stores the chosen mode's id in shared
 * preferences and keeps its summary showing that mode's label. Every constructor refreshes the
 * summary from storage, and setSelectedMode writes a new id. The static getText also labels the
 * rows of the selection dialog.
 */
package com.galvoria.client.ui.preferences;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.preference.DialogPreference;

import com.galvoria.client.R;
import com.galvoria.client.content.res.BringgResources;
import com.galvoria.client.controllers.BringgApp;

import evlaria.models.configuration.AutoNavigationMode;

public class AutoNavigationListPreference extends DialogPreference {
	public AutoNavigationListPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		updateSummary();
	}

	@NonNull
	public static String getText(@NonNull AutoNavigationMode mode) {
		switch (mode) {
			case START_NAVIGATE_ON_START_TASK:
				return BringgResources.INSTANCE.getString(R.string.preference_auto_start_navigation_option_always);
			case ASK_NAVIGATE_ON_START_TASK:
				return BringgResources.INSTANCE.getString(R.string.preference_auto_start_navigation_option_ask);
			case DISABLED:
				return BringgResources.INSTANCE.getString(R.string.preference_auto_start_navigation_option_never);
			default:
				return null;
		}
	}

	public final void updateSummary() {
		int selectedOption = BringgApp.getInstance().getSharedPreferencesWrapper()
				.getInt("pref_key_auto_navigation_mode", -1);
		// -1 is the sentinel default, so a missing key shows the generic "set" prompt instead of a
		// mode label.
		if (selectedOption == -1) {
			// The option wasn't initialized yet
			setSummary(BringgResources.INSTANCE.getString(R.string.set));
		} else {
			// A stored id goes back through AutoNavigationMode.getById, so the ids written by
			// setSelectedMode must stay stable for this lookup to find the same mode.
			setSummary(getText(AutoNavigationMode.getById(selectedOption)));
		}
	}

	/**
	 * Persists the mode's id and sets the summary straight from the given mode rather than
	 * rereading storage.
	 */
	public void setSelectedMode(AutoNavigationMode selectedMode) {
		BringgApp.getInstance().getSharedPreferencesWrapper().edit()
				.putInt("pref_key_auto_navigation_mode", selectedMode.getId()).apply();
		setSummary(getText(selectedMode));
	}

	public AutoNavigationListPreference(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		updateSummary();
	}

	public AutoNavigationListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		updateSummary();
	}

	public AutoNavigationListPreference(Context context) {
		super(context);
		updateSummary();
	}

	@Override
	public int getDialogLayoutResource() {
		return R.layout.layout_navigation_preference_dialog;
	}
}
