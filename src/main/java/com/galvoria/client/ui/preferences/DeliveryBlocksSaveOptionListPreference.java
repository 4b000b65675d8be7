/*
 * Settings entry for whether delivery blocks are saved to the calendar, stored as an int. The
 * three constants serve both as stored values and as indexes into saveOptions, whose labels are
 * yes, no and cancel in that order. Cancel is never written: it is the default when nothing is
 * stored, and it shows the generic "set" prompt.
 */
package com.galvoria.client.ui.preferences;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.DialogPreference;

import com.galvoria.client.R;
import com.galvoria.client.content.res.BringgResources;
import com.galvoria.client.controllers.BringgApp;

public class DeliveryBlocksSaveOptionListPreference extends DialogPreference {
	/**
	 * These values must stay 0, 1 and 2 because updateSummary uses them to index saveOptions.
	 */
	public static final int DELIVERY_BLOCKS_OPTION_YES = 0;
	public static final int DELIVERY_BLOCKS_OPTION_NO = 1;
	public static final int DELIVERY_BLOCKS_OPTION_CANCEL = 2;

	public String[] saveOptions;
	public int selectedOption;

	public DeliveryBlocksSaveOptionListPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initFromPreferences(context);
	}

	public final void initFromPreferences(Context context) {
		// A missing key defaults to CANCEL, so the summary shows the "set" prompt until a yes or
		// no choice has been stored.
		selectedOption = BringgApp.getInstance().getSharedPreferencesWrapper()
				.getInt("pref_key_save_delivery_blocks_to_calendar_int", DELIVERY_BLOCKS_OPTION_CANCEL);
		saveOptions = new String[]{context.getString(R.string.yes), context.getString(R.string.no), context.getString(R.string.cancel)};
		updateSummary();
	}

	/**
	 * Update the summary to show the currently selected option
	 */
	public final void updateSummary() {
		if (selectedOption == DELIVERY_BLOCKS_OPTION_CANCEL) {
			setSummary(BringgResources.INSTANCE.getString(R.string.set));
		} else {
			// Here selectedOption must be 0 or 1; for example, 1 shows the "no" label.
			setSummary(saveOptions[selectedOption]);
		}
	}

	public String[] getDeliveryBlocksSaveOption() {
		return saveOptions;
	}

	public void setSelectedSaveOption(int selected) {
		// Choosing cancel leaves both the stored value and the summary untouched, so the previous
		// choice stays in effect.
		if (selected == DELIVERY_BLOCKS_OPTION_CANCEL) {
			// The "cancel" option is not stored in the preferences
			return;
		}
		BringgApp.getInstance().getSharedPreferencesWrapper().edit().
				putInt("pref_key_save_delivery_blocks_to_calendar_int", selected).apply();
		selectedOption = selected;
		updateSummary();
	}

	public DeliveryBlocksSaveOptionListPreference(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initFromPreferences(context);
	}

	public DeliveryBlocksSaveOptionListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		initFromPreferences(context);
	}

	public DeliveryBlocksSaveOptionListPreference(Context context) {
		super(context);
		initFromPreferences(context);
	}

	@Override
	public int getDialogLayoutResource() {
		return R.layout.layout_navigation_preference_dialog;
	}
}
