/*
 * Applies the server picked in a server-selection dialog once its change-server task finishes,
 * reading and writing the dialog's public fields as shared state. On cancel it only clears the
 * dialog's task reference. On a result it logs out first, then takes the server from one of two
 * places: a typed manual URL, or the region's entry in the current environment's config. It then
 * stores the region and environment on the app, dismisses the dialog, and closes the hosting
 * activity unless that activity is the login screen.
 */
package com.galvoria.client.util.ui.dialogs;

import android.app.Activity;
import android.text.TextUtils;

import com.galvoria.client.controllers.BringgApp;
import com.galvoria.client.ui.login.LoginActivity;

import evlaria.connection.enums.BringgEnvironment;
import evlaria.connection.http.models.EnvironmentConfig;
import evlaria.connection.http.models.ServerConfig;

public class ServerChangeCallback implements ServerMenuDialog.GenerateChangeServerTask.Callback {
    public final ServerMenuDialog dialog;

    public ServerChangeCallback(ServerMenuDialog dialog) {
        this.dialog = dialog;
    }

    @Override public void onCancelled() {
        dialog.changeServerTask = null;
    }

    @Override public void onResult(Void result) {
        dialog.changeServerTask = null;

        BringgApp bringgApp = BringgApp.getInstance();
        bringgApp.logout();
        dialog.changeServerTask = null;

        if (dialog.manualRadioButton.isChecked() && !TextUtils.isEmpty(dialog.manualText.getText())) {
            dialog.selectedRegion = "local";
            String manual_url = dialog.manualText.getText().toString();
            String realtime_url = dialog.manualRealtimeText.getText().toString();
            if (!manual_url.startsWith("http")) {
                manual_url = "http://" + manual_url;
            }
            if (!realtime_url.startsWith("http")) {
                realtime_url = "http://" + realtime_url;
            }
            // Only the main manual URL is persisted; the realtime URL goes into the ServerConfig
            // alone.
            bringgApp.getSharedPreferencesWrapper().edit().putString("manual_server", manual_url).apply();
            bringgApp.setSelectedServerConfig(new ServerConfig("local", manual_url, realtime_url));
        } else if (dialog.environment.isLocal() && dialog.manualRadioButton.isChecked()) {
            dialog.selectedRegion = "local";
        } else if (!dialog.environment.isLocal()) {
            BringgEnvironment environment = dialog.environment;
            String region = dialog.selectedRegion;
            ServerConfig serverConfig = null;
            EnvironmentConfig environmentConfig = dialog.configFor(environment);
            if (environmentConfig != null) {
                serverConfig = environmentConfig.getServerConfigByRegion(region);
            }
            if (serverConfig != null) {
                bringgApp.setSelectedServerConfig(serverConfig);
            }
            EnvironmentConfig currentEnvironmentConfig = dialog.configFor(dialog.environment);
            if (currentEnvironmentConfig != null) {
                bringgApp.setServerList(currentEnvironmentConfig.getServerConfigurations());
            }
        }
        // The region is applied only when non-empty, but the environment is always applied, even
        // when no branch above ran.
        if (!TextUtils.isEmpty(dialog.selectedRegion)) {
            bringgApp.setRegion(dialog.selectedRegion);
        }
        bringgApp.setEnvironment(dialog.environment);

        if (dialog.getDialog() != null) {
            dialog.dismiss();
        }

        Activity activity = dialog.getActivity();
        if (activity != null && !(activity instanceof LoginActivity)) {
            activity.finish();
        }
    }
}
