/*
 * Debug settings screen that shows the beta_preferences XML in a preference fragment. It listens
 * to the app's shared preferences only between onResume and onPause, copying changed keys into
 * static flags on the app class. The websocket keys also connect, disconnect or reconnect the
 * real-time client so a change takes effect at once.
 */
package com.galvoria.client.ui.activities.debug;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceFragmentCompat;

import com.galvoria.client.R;
import com.galvoria.client.controllers.BringgApp;

public class BetaPreferenceScreen extends AppCompatActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    public static class SettingsFragment extends PreferenceFragmentCompat {
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.beta_preferences, rootKey);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replacing into android.R.id.content puts the fragment in the window's root view, so no
        // layout file is needed.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
    }

    @Override
    public void onPause() {
        // Unregistered before super.onPause to pair with the registration after super.onResume, so
        // changes are not handled while paused.
        BringgApp.getInstance().getSharedPreferencesWrapper().unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        BringgApp.getInstance().getSharedPreferencesWrapper().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, @Nullable String key) {
        // A null key is ignored; each flag is read with default false, except the two websocket
        // keys, which default to true.
        if (key != null) {
            switch (key) {
                case "disable_smart_geofence_alerts":
                    BringgApp.forceDisableSmartAlerts = sharedPreferences.getBoolean(key, false);
                    return;
                case "location_update_override_interval":
                    BringgApp.overrideLocationUpdateInterval = sharedPreferences.getBoolean(key, false);
                    return;
                case "use_web_sockets":
                    BringgApp.useWebsockets = sharedPreferences.getBoolean(key, true);
                    // Enabling connects only while on shift; disabling always disconnects.
                    if (BringgApp.useWebsockets) {
                        if (BringgApp.getInstance().getStateManager().isOnShift()) {
                            BringgApp.getInstance().connectRealTimeClient();
                            return;
                        }
                        return;
                    }
                    BringgApp.getInstance().disconnectRealTimeClient();
                    return;
                case "websocket_use_ssl":
                    BringgApp.useSSL = sharedPreferences.getBoolean(key, true);
                    // The SSL choice is read when connecting, so the socket is reconnected at once
                    // to apply it.
                    BringgApp.getInstance().getWebSocketHandler().reconnect();
                    return;
                case "force_allow_cancel_task":
                    BringgApp.forceAllowCancelTasks = sharedPreferences.getBoolean(key, false);
                    return;
                // Keys not listed here change no flag.
                default:
                    return;
            }
        }
    }
}
