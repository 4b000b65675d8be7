/*
 * Hosts the user settings screen: the activity installs a preference fragment, optionally handing
 * it a key to scroll to, and while resumed listens to the shared preference store so that changed
 * values are pushed into sound, late-alert, theme, dialer analytics, need-to-leave timer and
 * floating-layout handling. The nested fragment inflates the preference tree from XML, hides or
 * disables entries according to the loaded configuration, opens custom dialogs for its own list
 * preference types and starts the system ringtone picker for the three sound keys. Picked
 * ringtones are written back to the store as URI strings. Both classes require the application
 * context to be the app's own application class; otherwise they log and stop.
 */
package com.galvoria.client.ui.activities;

import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.galvoria.client.R;
import com.galvoria.client.content.res.BringgResources;
import com.galvoria.client.controllers.BringgApp;
import com.galvoria.client.logging.ActionMonitor;
import com.galvoria.client.logging.analytics.Analytics;
import com.galvoria.client.logging.analytics.event.AnalyticsEvent;
import com.galvoria.client.ui.preferences.AutoNavigationListPreference;
import com.galvoria.client.ui.preferences.AutoNavigationPreferenceDialogFragment;
import com.galvoria.client.ui.preferences.CarBTDevicePreferenceDialogFragment;
import com.galvoria.client.ui.preferences.CarBTDeviceSelectionPreference;
import com.galvoria.client.ui.preferences.DeliveryBlocksSaveOptionListPreference;
import com.galvoria.client.ui.preferences.DeliveryBlocksSaveOptionsPreferenceDialogFragment;
import com.galvoria.client.ui.preferences.NavigationAppListPreference;
import com.galvoria.client.ui.preferences.NavigationPreferenceDialogFragment;
import com.galvoria.client.ui.preferences.ReportGotHomeUseCase;
import com.galvoria.client.ui.preferences.VoiceAssistanceListPreference;
import com.galvoria.client.ui.preferences.VoiceAssistancePreferenceDialogFragment;
import com.galvoria.client.util.SoundUtil;
import com.galvoria.client.util.ui.toasts.ToastUtil;

import evlaria.BringgSDKClient;
import evlaria.location.home.HomeBaseGeofenceManager;
import evlaria.logging.BringgLog;
import evlaria.models.Home;
import evlaria.models.configuration.AutoNavigationMode;
import evlaria.models.configuration.Configuration;
import evlaria.storage.kvs.SharedPreferencesWrapper;

public class SettingsActivity extends AppCompatActivity
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Keys used both to find preferences in the inflated tree and to read and write the shared
     * store, so each must match a key in the XML and in stored data; renaming one leaves values
     * already saved under the old string unread.
     */
    public static final String PREF_KEY_NOTIFICATION_PATH = "pref_key_notification_sound_path";
    public static final String PREF_KEY_SCAN_SUCCESS_PATH = "pref_key_scan_success_sound_path";
    public static final String PREF_KEY_SCAN_FAILURE_PATH = "pref_key_scan_failure_sound_path";
    public static final String PREF_KEY_OVERRIDE_SOUND = "pref_key_notification_sound_override";
    public static final String PREF_KEY_DEFAULT_ACTIVITY = "pref_key_default_activity";
    public static final String PREF_KEY_DISPLAY_CATEGORY = "pref_key_display_category";
    public static final String PREF_KEY_THEME_LIST = "pref_theme_mode";
    public static final String PREF_KEY_ALERT_LATE = "pref_key_notification_alert_late";
    public static final String PREF_KEY_SCAN_CATEGORY = "pref_key_scan_category";
    public static final String PREF_KEY_DRAW_OVER_OTHER_APPS = "pref_key_draw_over_other_apps";
    public static final String PRE_KEY_NAVIGATION_APP = "pref_key_navigation_app";
    public static final String PRE_KEY_AUTO_NAVIGATION_MODE = "pref_key_auto_navigation_mode";
    public static final String PREF_KEY_DIALER_ALLOW_COMMAS = "pref_key_dialer_allow_commas";
    public static final String PRE_KEY_NEED_TO_LEAVE_ALERTS = "pre_key_notification_need_to_leave";
    public static final String PREF_KEY_REPORT_HOME = "pref_key_report_home";
    public static final String PREF_KEY_SAVE_DELIVERY_BLOCKS_TO_CALENDAR_INT = "pref_key_save_delivery_blocks_to_calendar_int";
    private static final String TAG = "SettingsActivity";
    /**
     * Request code for the notification policy access settings screen, started by the activity and
     * handled by the activity's own onActivityResult.
     */
    private static final int REQUEST_CODE = 1000;
    /**
     * Codes for the ringtone picker, one per sound key; the fragment maps each back to its key
     * when the result arrives, so the three must stay distinct from each other and from
     * REQUEST_CODE.
     */
    private static final int REQUEST_CODE_NOTIFICATION_TONE = 1001;
    private static final int REQUEST_CODE_SCAN_SUCCESS_TONE = 1002;
    private static final int REQUEST_CODE_SCAN_FAILURE_TONE = 1003;

    /**
     * Assigned in onCreate only when the application context has the expected type; onPause,
     * onResume and the preference listener use it without a null check, so they rely on that
     * assignment.
     */
    public BringgApp app;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context applicationContext = getApplicationContext();
        // On a wrong context type the method returns after logging, so no fragment is installed
        // and app stays unset.
        if (!(applicationContext instanceof BringgApp)) {
            BringgLog.error(TAG, "application context must be instance of BringgApp");
            return;
        }
        app = (BringgApp) applicationContext;
        Fragment fragment = new SettingsFragment();
        Intent intent = getIntent();
        if (intent != null) {
            // The scroll key reaches the fragment only through its arguments, which the fragment
            // reads in its onResume; an empty or missing extra leaves the fragment without
            // arguments.
            String keyToScrollTo = intent.getStringExtra("scroll_to_key");
            if (!TextUtils.isEmpty(keyToScrollTo)) {
                Bundle args = new Bundle();
                args.putString("scroll_to_key", keyToScrollTo);
                fragment.setArguments(args);
            }
            // important: so we won't scroll to position again if activity is recreated as a result of changes.
            intent.removeExtra("scroll_to_key");
        }
        // Using replace rather than add swaps out any fragment already in the content container,
        // such as one restored after recreate(), so only one settings fragment is shown.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The stored override flag is set to whether access was actually granted, so backing out
        // of the settings screen without granting turns the switch off again; recreate() rebuilds
        // the screen so the switch shows the stored value. This callback runs before onResume
        // re-registers the listener, so the write here is not seen by onSharedPreferenceChanged.
        if (requestCode == REQUEST_CODE && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            boolean isGranted = notificationManager != null && notificationManager.isNotificationPolicyAccessGranted();
            app.getSharedPreferencesWrapper().edit().putBoolean(PREF_KEY_OVERRIDE_SOUND, isGranted).apply();
            recreate();
        }
    }

    @Override
    public void onPause() {
        // The listener is registered only between onResume and onPause, so store writes made while
        // the screen is not in front are not acted on by it.
        app.getSharedPreferencesWrapper().unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        app.getSharedPreferencesWrapper().registerOnSharedPreferenceChangeListener(this);
        app.getUiController().onActivityResumed(this);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, @Nullable String key) {
        // A null key, which the platform reports when the whole store is cleared, is ignored.
        if (key == null) {
            return;
        }
        switch (key) {
            case PREF_KEY_OVERRIDE_SOUND: {
                boolean isChecked = sharedPreferences.getBoolean(key, false);
                NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                if (notificationManager != null) {
                    // Turning the override on needs notification policy access on M and later; if
                    // it is missing, the access screen is opened and the outcome is settled in
                    // onActivityResult instead of here. Turning it off, or turning it on with
                    // access already granted, goes straight to SoundUtil. With no notification
                    // manager nothing happens.
                    if (isChecked && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                            && !notificationManager.isNotificationPolicyAccessGranted()) {
                        try {
                            Intent intent = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
                            startActivityForResult(intent, REQUEST_CODE);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                            ActionMonitor.getInstance().onError("SettingsActivity", "overrideSound - no activity found to handle intent");
                            ToastUtil.showToast(this, BringgResources.INSTANCE.getString(R.string.no_application_available_found), android.widget.Toast.LENGTH_SHORT);
                        }
                    } else {
                        SoundUtil.setOverrideSoundOn(isChecked);
                    }
                }
                break;
            }
            // Only the notification sound key is handled here; after storing the new path,
            // SoundUtil is initialised again. The value may be the empty string the fragment
            // writes when the picker returns no URI.
            case PREF_KEY_NOTIFICATION_PATH:
                String newValue = sharedPreferences.getString(key, null);
                SoundUtil.setAlertPath(newValue);
                SoundUtil.init(this, app.getSdkInstance());
                break;
            case PREF_KEY_ALERT_LATE:
                // An unset key counts as true; the value is copied into a static field of the
                // application class.
                boolean valueToSet = sharedPreferences.getBoolean(key, true);
                BringgApp.useGoingToBeLateAlerts = valueToSet;
                break;
            case PREF_KEY_DRAW_OVER_OTHER_APPS:
                startOrStopFloatingLayoutService();
                break;
            case PREF_KEY_THEME_LIST:
                // The controller recomputes the mode from the store and the returned mode is then
                // reported as a theme change event.
                int currentMode = app.getThemeModeController().updateThemeMode();
                app.getThemeModeController().reportThemeChangedEvent(currentMode);
                break;
            case PREF_KEY_DIALER_ALLOW_COMMAS:
                // Nothing on the device changes for this key; the handler only finds which app
                // would take a dial intent for a fixed test number and logs an analytics event. If
                // no dialer resolves, a placeholder name is used. The combined "dialer" parameter
                // joins model and package, e.g. model "X1" with package "com.example.dialer" gives
                // "X1_com.example.dialer".
                boolean isChecked = sharedPreferences.getBoolean(key, true);
                Intent testDialIntent = new Intent(Intent.ACTION_DIAL).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).setData(Uri.parse("tel:5550100000"));
                ResolveInfo resolveInfo = getPackageManager().resolveActivity(testDialIntent, 0);
                String dialer;
                if (resolveInfo != null && resolveInfo.activityInfo != null && resolveInfo.activityInfo.packageName != null) {
                    dialer = resolveInfo.activityInfo.packageName;
                } else {
                    dialer = "no dialer package";
                }
                Analytics.INSTANCE.log(new AnalyticsEvent("dialer_setting_changed")
                        .withParameter("dialerSupportsPunctuations", isChecked)
                        .withParameter("manufacturer", Build.MANUFACTURER)
                        .withParameter("model", Build.MODEL)
                        .withParameter("dialerPackageName", dialer)
                        .withParameter("dialer", Build.MODEL + "_" + dialer));
                break;
            case PRE_KEY_NEED_TO_LEAVE_ALERTS:
                addOrRemoveNeedToLeaveTimersIfNeeded(sharedPreferences);
                break;
        }
    }

    public void addOrRemoveNeedToLeaveTimersIfNeeded(@NonNull SharedPreferences sharedPreferences) {
        // An unset key falls back to the boolean resource default. False clears every
        // need-to-leave timer; true asks the manager to add a timer, which it may decide not to
        // do.
        boolean booleanValue = sharedPreferences.getBoolean(PRE_KEY_NEED_TO_LEAVE_ALERTS, app.getResources().getBoolean(R.bool.need_to_leave_alerts_default));
        if (!booleanValue) {
            app.getNeedToLeaveManager().clearAllTimers();
        } else {
            app.getNeedToLeaveManager().addTimerIfNeeded();
        }
    }

    public void startOrStopFloatingLayoutService() {
        // The state manager decides from its own state whether the floating layout service should
        // run, so this only asks it to re-evaluate.
        app.getStateManager().startOrStopFloatingLayoutServiceIfNeeded();
    }

    public static class SettingsFragment extends PreferenceFragmentCompat {

        /**
         * Every custom dialog below is shown under this single tag.
         */
        private static final String DIALOG_FRAGMENT_TAG = "android.support.v7.preference.PreferenceFragment.DIALOG";

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            // Without an application object no preferences are inflated, leaving an empty screen.
            BringgApp app = getApp();
            if (app == null) {
                BringgLog.error(TAG, "onCreatePreferences: app is null");
                return;
            }
            Configuration config = app.getConfig();

            // Inflation must come before the lookups below, which assume every key exists in the
            // XML; findPreference returns null for an unknown key and the following call would
            // then throw.
            setPreferencesFromResource(R.xml.user_preferences, rootKey);

            Preference saveDeliveryBlocksToCalendarPreference = findPreference(PREF_KEY_SAVE_DELIVERY_BLOCKS_TO_CALENDAR_INT);
            saveDeliveryBlocksToCalendarPreference.setVisible(config.isEnableDeliveryBlocks());

            Preference preference = findPreference(PRE_KEY_AUTO_NAVIGATION_MODE);
            preference.setVisible(AutoNavigationMode.DISABLED != config.getAutomaticNavigationMode());

            preference = findPreference("pref_key_voice_assistance_mode");
            preference.setVisible(app.getVoiceAssistancePreference().isVisible());

            preference = findPreference(PREF_KEY_SCAN_CATEGORY);
            preference.setVisible(config.getScanConfig().isFastScanModeEnabled());

            Preference needToLeavePreference = findPreference(PRE_KEY_NEED_TO_LEAVE_ALERTS);
            // The need-to-leave switch stays visible with its current value but cannot be changed
            // when the configuration forbids it.
            if (config.isDriverForbiddenConfigureNeedToLeaveAlerts()) {
                needToLeavePreference.setEnabled(false);
            }

            Preference reportHomePreference = findPreference(PREF_KEY_REPORT_HOME);
            reportHomePreference.setVisible(config.isDriverAllowedToReportHomeFromSettings());
            // The report-home entry is enabled only when exactly one home is valid. For homes
            // valid, invalid, valid the count is 2 and the entry is disabled; with no valid homes
            // it is disabled too.
            if (reportHomePreference.isVisible()) {
                int activatedHomeBases = 0;
                for (Home home : config.getHomeList()) {
                    activatedHomeBases = home.isValid() ? activatedHomeBases + 1 : activatedHomeBases;
                }
                reportHomePreference.setEnabled(activatedHomeBases == 1);
            }

            // Theme options need both the dark-mode feature flag to allow them and SDK 29 or
            // later; the display category is hidden along with the theme list so no empty header
            // remains.
            boolean showThemeOptions = !config.getFeatureFlags().shouldDisableDarkMode() && app.getSdkVersion() >= 29 /*Build.VERSION_CODES.Q*/;
            Preference themePreference = findPreference(PREF_KEY_THEME_LIST);
            Preference displayPreference = findPreference(PREF_KEY_DISPLAY_CATEGORY);

            themePreference.setVisible(showThemeOptions);
            displayPreference.setVisible(showThemeOptions);
        }

        @Override
        public void onResume() {
            super.onResume();
            BringgApp app = getApp();
            if (app == null) {
                BringgLog.error(TAG, "onResume: app is null");
                return;
            }
            SharedPreferencesWrapper sharedPreferencesWrapper = app.getSharedPreferencesWrapper();
            // Sound settings are reloaded from the store on every resume, which also picks up
            // ringtone paths written by onActivityResult before the activity's listener is
            // registered again.
            SoundUtil.updateAndInit(app, app.getSdkInstance(), sharedPreferencesWrapper);
            Bundle arguments = getArguments();
            if (arguments != null) {
                String key = arguments.getString("scroll_to_key");
                // The key is removed before scrolling so later resumes, such as returning from the
                // ringtone picker, do not scroll again.
                arguments.remove("scroll_to_key");
                if (!TextUtils.isEmpty(key)) {
                    scrollToPreference(key);
                }
            }
        }

        @Override
        public void onDisplayPreferenceDialog(Preference preference) {
            final FragmentManager fragmentManager = getFragmentManager();
            // No fragment manager means the fragment is not attached, so no dialog is shown.
            if (fragmentManager == null) {
                return;
            }
            final DialogFragment dialogFragment;
            // Each custom preference type gets its own dialog fragment created from the preference
            // key; setTargetFragment lets the dialog reach this fragment through
            // getTargetFragment. Any other type falls through to the library's default dialog
            // handling.
            if (preference instanceof NavigationAppListPreference) {
                dialogFragment = NavigationPreferenceDialogFragment.newInstance(preference.getKey());
                dialogFragment.setTargetFragment(this, 0);
                dialogFragment.show(fragmentManager, DIALOG_FRAGMENT_TAG);
            } else if (preference instanceof AutoNavigationListPreference) {
                dialogFragment = AutoNavigationPreferenceDialogFragment.newInstance(preference.getKey());
                dialogFragment.setTargetFragment(this, 0);
                dialogFragment.show(fragmentManager, DIALOG_FRAGMENT_TAG);
            } else if (preference instanceof CarBTDeviceSelectionPreference) {
                dialogFragment = CarBTDevicePreferenceDialogFragment.newInstance(preference.getKey());
                dialogFragment.setTargetFragment(this, 0);
                dialogFragment.show(fragmentManager, DIALOG_FRAGMENT_TAG);
            } else if (preference instanceof DeliveryBlocksSaveOptionListPreference) {
                dialogFragment = DeliveryBlocksSaveOptionsPreferenceDialogFragment.newInstance(preference.getKey());
                dialogFragment.setTargetFragment(this, 0);
                dialogFragment.show(fragmentManager, DIALOG_FRAGMENT_TAG);
            } else if (preference instanceof VoiceAssistanceListPreference) {
                dialogFragment = VoiceAssistancePreferenceDialogFragment.newInstance(preference.getKey());
                dialogFragment.setTargetFragment(this, 0);
                dialogFragment.show(fragmentManager, DIALOG_FRAGMENT_TAG);
            } else {
                super.onDisplayPreferenceDialog(preference);
            }
        }

        @Override
        public boolean onPreferenceTreeClick(@NonNull Preference preference) {
            String key = preference.getKey();
            BringgApp app = getApp();
            if (app == null) {
                BringgLog.error(TAG, "onResume: app is null");
                return super.onPreferenceTreeClick(preference);
            }
            switch (key) {
                case PREF_KEY_NOTIFICATION_PATH:
                case PREF_KEY_SCAN_SUCCESS_PATH:
                case PREF_KEY_SCAN_FAILURE_PATH:
                    // The picker is limited to notification sounds, shows a default entry and
                    // hides the silent entry.
                    Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
                    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
                    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
                    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
                    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI, Settings.System.DEFAULT_NOTIFICATION_URI);
                    // The picker's current selection mirrors the stored value, using the same rule
                    // onActivityResult writes: an empty string means none selected.
                    String existingValue = app.getSharedPreferencesWrapper().getString(key, null);
                    if (existingValue != null) {
                        // An empty path means no ringtone is selected
                        if (existingValue.length() == 0) {
                            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, (Uri) null);
                        } else {
                            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(existingValue));
                        }
                    } else {
                        // No ringtone has been selected, set to the default
                        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Settings.System.DEFAULT_NOTIFICATION_URI);
                    }
                    // The outer case already restricts key to the three sound keys, so the inner
                    // switch always sets code; the fragment's onActivityResult reverses this
                    // mapping.
                    int code = REQUEST_CODE_NOTIFICATION_TONE;
                    switch (key) {
                        case PREF_KEY_NOTIFICATION_PATH:
                            code = REQUEST_CODE_NOTIFICATION_TONE;
                            break;
                        case PREF_KEY_SCAN_SUCCESS_PATH:
                            code = REQUEST_CODE_SCAN_SUCCESS_TONE;
                            break;
                        case PREF_KEY_SCAN_FAILURE_PATH:
                            code = REQUEST_CODE_SCAN_FAILURE_TONE;
                            break;
                    }
                    // Starting from the fragment routes the picker result to the fragment's
                    // onActivityResult rather than the activity's. Returning true marks the click
                    // as handled.
                    this.startActivityForResult(intent, code);
                    return true;
                case PREF_KEY_REPORT_HOME:
                    BringgSDKClient sdkClient = app.getSDKClientInstance();
                    HomeBaseGeofenceManager homeBaseGeofenceManager = app.getHomeBaseGeofenceManager();
                    // The use case is built on each click from the team repository, the home
                    // geofence manager and the action monitor; invoke reports success as a
                    // boolean.
                    ReportGotHomeUseCase useCase = new ReportGotHomeUseCase(sdkClient.getTeamRepository(), homeBaseGeofenceManager, ActionMonitor.getInstance());
                    boolean isReportLocationSuccessful = useCase.invoke();
                    // Only success gives feedback here; a failed report shows nothing, and the
                    // click is still treated as handled.
                    if (isReportLocationSuccessful) {
                        android.widget.Toast.makeText(getContext(), BringgResources.INSTANCE.getString(R.string.report_home_success_feedback), android.widget.Toast.LENGTH_LONG).show();
                    }
                    return true;
                default:
                    return super.onPreferenceTreeClick(preference);
            }
        }

        public BringgApp getApp() {
            // getContext is null while the fragment is detached, so every caller checks the result
            // for null before use.
            Context context = getContext();
            if (context == null) {
                BringgLog.error(TAG, "context is null");
                return null;
            }
            Context applicationContext = context.getApplicationContext();
            if (applicationContext == null) {
                BringgLog.error(TAG, "application context is null");
                return null;
            }
            if (!(applicationContext instanceof BringgApp)) {
                BringgLog.error(TAG, "application context must be instance of BringgApp");
                return null;
            }
            return (BringgApp) applicationContext;
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            final boolean handled;
            switch (requestCode) {
                case REQUEST_CODE_NOTIFICATION_TONE:
                case REQUEST_CODE_SCAN_SUCCESS_TONE:
                case REQUEST_CODE_SCAN_FAILURE_TONE:
                    handled = true;
                    break;
                default:
                    handled = false;
            }
            // Only the three ringtone codes with non-null data are handled here; anything else,
            // including a picker closed with no data, goes to the superclass. The result code is
            // not checked.
            if(handled && data!=null) {
                Uri ringtoneUri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                String resultKey = null;
                switch (requestCode) {
                    case REQUEST_CODE_NOTIFICATION_TONE:
                        resultKey = PREF_KEY_NOTIFICATION_PATH;
                        break;
                    case REQUEST_CODE_SCAN_SUCCESS_TONE:
                        resultKey = PREF_KEY_SCAN_SUCCESS_PATH;
                        break;
                    case REQUEST_CODE_SCAN_FAILURE_TONE:
                        resultKey = PREF_KEY_SCAN_FAILURE_PATH;
                        break;
                }
                // A missing picked URI is stored as the empty string, which the picker-opening
                // code reads back as no ringtone selected.
                String value = "";
                if (ringtoneUri != null) {
                    value = ringtoneUri.toString();
                }
                if (resultKey != null) {
                    BringgApp app = getApp();
                    if (app == null) {
                        BringgLog.error(TAG, "setRingtonePreferenceValue: app is null");
                    } else {
                        // This write runs before the activity's onResume re-registers its
                        // listener, so it is picked up by the SoundUtil refresh in this fragment's
                        // onResume rather than by onSharedPreferenceChanged.
                        app.getSharedPreferencesWrapper().edit().putString(resultKey, value).apply();
                    }
                }
            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
