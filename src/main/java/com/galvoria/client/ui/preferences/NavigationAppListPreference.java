/*
 * Settings entry for the preferred navigation app, stored as a package name. Construction reads
 * the stored package and the installed navigation apps from NavigationUtil, then updateSummary
 * picks the summary. With no apps, the entry is disabled and shows an error. If the stored package
 * is among the apps, the summary shows that app's label; otherwise it shows a prompt to choose.
 * setSelectedApp stores a package and reruns the same summary logic.
 */
package com.galvoria.client.ui.preferences;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.preference.DialogPreference;

import com.galvoria.client.R;
import com.galvoria.client.content.res.BringgResources;
import com.galvoria.client.controllers.BringgApp;
import com.galvoria.client.util.NavigationUtil;

import java.util.List;

public class NavigationAppListPreference extends DialogPreference {
	public List<ResolveInfo> navigationApps;
	public String selectedPackage;

	public NavigationAppListPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initFromPreferences(context);
	}

	public final void initFromPreferences(Context context) {
		selectedPackage = BringgApp.getInstance().getSharedPreferencesWrapper()
				.getString("pref_key_navigation_app", null);
		navigationApps = NavigationUtil.getNavigationIntents(context);
		updateSummary(context);
	}

	/**
	 * Update the summary to show the currently selected option
	 */
	public final void updateSummary(Context context) {
		// With no navigation apps, the entry is disabled and shows an error before any stored
		// package is checked.
		if (navigationApps == null || navigationApps.isEmpty()) {
			setEnabled(false);
			setSummary(R.string.error_no_navigation_app);
			return;
		}

		if (!TextUtils.isEmpty(selectedPackage)) {
			for (ResolveInfo info : navigationApps) {
				// Matching is by package name only, so a stored package that is no longer in the
				// list falls through to the prompt below.
				if (selectedPackage.equals(info.activityInfo.packageName)) {
					CharSequence label = info.loadLabel(context.getPackageManager());
					// If the matched app has an empty label, the method still returns, leaving the
					// previous summary in place.
					if (!TextUtils.isEmpty(label)) {
						setSummary(BringgResources.INSTANCE.getStringFormat(R.string.selected_navigation_app)
								.with("app_name", label)
								.format());
					}
					return;
				}
			}
		}
		setSummary(R.string.select_an_option_title);
	}

	public List<ResolveInfo> getNavigationApps() {
		return navigationApps;
	}

	public void setSelectedApp(String packageName) {
		BringgApp.getInstance().getSharedPreferencesWrapper().edit().putString(
				"pref_key_navigation_app", packageName).apply();
		selectedPackage = packageName;
		updateSummary(getContext());
	}

	public NavigationAppListPreference(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initFromPreferences(context);
	}

	public NavigationAppListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		initFromPreferences(context);
	}

	public NavigationAppListPreference(Context context) {
		super(context);
		initFromPreferences(context);
	}

	@Override
	public int getDialogLayoutResource() {
		return R.layout.layout_navigation_preference_dialog;
	}
}
