/*
 * Lets the user pick a backend. Production and staging list their servers as generated radio
 * buttons, and a manual mode takes typed API and realtime addresses. onCreateDialog reads a saved
 * manual server or the URL arguments, attaches external listener classes to the widgets and checks
 * the starting environment button. loadEnvironment fetches and caches one EnvironmentConfig per
 * environment, and populateServers rebuilds the server radio list from it, preselecting the
 * current region. GenerateChangeServerTask disconnects the realtime client and logs out off the
 * main thread, then reports to a callback.
 */
package com.galvoria.client.util.ui.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.galvoria.client.R;
import com.galvoria.client.controllers.BringgApp;

import evlaria.connection.enums.BringgEnvironment;
import evlaria.connection.http.models.EnvironmentConfig;
import evlaria.connection.http.models.ServerConfig;

import app.ui.listeners.AddImageClickListener;
import app.ui.listeners.NavigationBackClickListener;
import app.ui.listeners.ShiftAndDialogClickListener;

import app.dialogs.ServerMenuButtonClickListener;
import app.dialogs.ServerMenuCheckedListener;
import app.dialogs.ServerMenuCopyListener;
import app.dialogs.ServerMenuEditFocusListener;
import app.dialogs.ServerMenuFocusListener;
import app.dialogs.ServerMenuProductionListener;
import app.dialogs.ServerMenuRadioGroupListener;
import app.dialogs.ServerMenuStagingListener;
import app.dialogs.ServerMenuTextWatcher;

import java.util.ArrayList;

public class ServerMenuDialog extends DialogFragment {
	public static final int DEFAULT_FLAG = 0;
	/**
	 * Set by populateServers to the region whose button it preselects, keeping the casing of that
	 * source region.
	 */
	public String selectedRegion;

	public String apiUrl;
	public String realtimeUrl;

	public EditText manualText;
	public RelativeLayout manualLayout;
	public View dialogView;
	public EditText manualRealtimeText;

	public BringgEnvironment environment;
	public CheckBox localCheckBox;
	public RadioButton manualRadioButton;
	public Button okButton;

	/**
	 * Filled by loadEnvironment from the SDK, so a later switch back to the same environment
	 * reuses the cached config instead of asking again.
	 */
	public EnvironmentConfig productionConfig;
	public EnvironmentConfig stagingConfig;

	public GenerateChangeServerTask changeServerTask;
	public RadioGroup serverGroup;

	public ServerMenuDialog() {
	}

	@NonNull
	public static ServerMenuDialog newInstance(BringgEnvironment environment, String apiUrl, String realtimeUrl) {
		ServerMenuDialog dialog = new ServerMenuDialog();
		Bundle args = new Bundle();
		// Null URLs are left out of the bundle, and onCreateDialog then falls back to "" for them.
		if (apiUrl != null)
			args.putString("api", apiUrl);
		if (realtimeUrl != null)
			args.putString("realtime", realtimeUrl);
		// environment must be non-null because its value is read here; onCreateDialog parses it
		// back with BringgEnvironment.from.
		args.putString("key_environment", environment.getValue());
		dialog.setArguments(args);
		return dialog;
	}

	public static class GenerateChangeServerTask extends AsyncTask<Void, Void, Void> {
		public Callback callback;

		public GenerateChangeServerTask(Callback callback) {
			this.callback = callback;
		}

		/**
		 * Runs on AsyncTask's worker thread. The realtime connection is closed before the HTTP
		 * logout, and no result is produced.
		 */
		@Override
		public Void doInBackground(Void... voids) {
			BringgApp app = BringgApp.getInstance();
			app.disconnectRealTimeClient();
			app.getHttpApiManager().logout(null);
			return null;
		}

		@Override
		public void onCancelled() {
			if (callback != null)
				callback.onCancelled();
		}

		/**
		 * AsyncTask delivers this on the main thread, so the callback may touch views; the result
		 * passed on is always null.
		 */
		@Override
		public void onPostExecute(Void aVoid) {
			if (callback != null)
				callback.onResult(aVoid);
		}

		public interface Callback {
			void onResult(Void result);

			void onCancelled();
		}
	}

	/**
	 * Only PRODUCTION and STAGING have caches. Other environments, such as LOCAL, and environments
	 * not yet loaded return null.
	 */
	public final EnvironmentConfig configFor(BringgEnvironment env) {
		switch (env) {
			case PRODUCTION:
				return productionConfig;
			case STAGING:
				return stagingConfig;
		}

		return null;
	}

	/**
	 * Records env even when no config is found; in that case the server list is left as it was.
	 */
	public final void loadEnvironment(BringgEnvironment env) {
		environment = env;

		EnvironmentConfig config = configFor(environment);
		if (config != null) {
			populateServers(config);
		} else {
			EnvironmentConfig loadedConfig = getApp().getSdkInstance().getEnvironmentConfig(env);
			if (loadedConfig != null) {
				switch (env) {
					case PRODUCTION:
						// The cache holds a new EnvironmentConfig built from the SDK's object,
						// while the list below is populated from the SDK's object itself.
						productionConfig = new EnvironmentConfig(loadedConfig);
						break;
					case STAGING:
						stagingConfig = new EnvironmentConfig(loadedConfig);
						break;
				}

				populateServers(loadedConfig);
			}
		}
	}

	/**
	 * Needs dialogView, so it can run only after onCreateDialog has inflated the layout.
	 */
	public final void populateServers(EnvironmentConfig config) {
		if (serverGroup != null) {
			serverGroup.removeAllViews();
		}

		Context context = dialogView.getContext();

		ServerConfig server = getApp().getSelectedServerConfig();
		String region = config.getDefaultRegion();

		// The selected server's region overrides the config default only when the environment
		// shown is the one the app currently uses. For example, showing staging while the app runs
		// production keeps the staging default region.
		if (getApp().getEnvironment().equals(environment) && server != null) {
			region = server.getRegion();
		}

		RadioGroup regionGroup = dialogView.findViewById(R.id.dialog_server_menu_radio_group);

		ArrayList<ServerConfig> servers = new ArrayList<>(config.getServerConfigurations());

		for (int i = 0; i < servers.size(); i++) {
			final ServerConfig serverConfig = servers.get(i);

			final RadioButton radioButton = new RadioButton(context);
			// Button ids are the list indexes 0 to n-1, so a checked id maps back to
			// servers.get(id).
			radioButton.setId(i);
			radioButton.setText(serverConfig.toString());

			radioButton.setOnCheckedChangeListener(new ServerMenuCheckedListener(this, 1));

			// Region matching ignores case, so a region of "EU" checks a server whose region is
			// "eu". If several servers share the region, the radio group keeps only the last one
			// added as checked.
			if ((region.toLowerCase()).equals(servers.get(i).getRegion().toLowerCase())) {
				radioButton.setChecked(true);
				selectedRegion = region;
			}

			regionGroup.addView(radioButton);
		}

		serverGroup = regionGroup;
		serverGroup.setOnCheckedChangeListener(new ServerMenuRadioGroupListener(this));
	}

	@Override
	@NonNull
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		BringgApp app = getApp();
		Bundle args = getArguments();
		if (args != null) {
			String manualServer = app.getSharedPreferencesWrapper().getString("manual_server", null);
			// A saved manual_server preference overrides both URLs with the same value. Only
			// without it are the "api" and "realtime" arguments used, each defaulting to "".
			realtimeUrl = apiUrl = manualServer;
			if (manualServer == null) {
				apiUrl = args.getString("api", "");
				realtimeUrl = args.getString("realtime", "");
			}

			// A missing environment argument defaults to PRODUCTION.
			environment = BringgEnvironment.from(args.getString("key_environment",
					BringgEnvironment.PRODUCTION.getValue()));
		}


		Context context = getContext();
		dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_server_menu, null);
		okButton = dialogView.findViewById(R.id.dialog_server_menu_ok);
		okButton.setOnClickListener(new AddImageClickListener(this));

		Button cancel = dialogView.findViewById(R.id.dialog_server_menu_cancel);
		cancel.setOnClickListener(new ServerMenuButtonClickListener(this, 0));

		manualRadioButton = (RadioButton) dialogView.findViewById(R.id.manual_radio_button);
		manualRadioButton.setOnClickListener(new ShiftAndDialogClickListener(this));

		ServerConfig server = getApp().getSelectedServerConfig();

		boolean isLocalServer = false;

		if (server != null && server.isLocal()) {
			isLocalServer = true;
		}

		manualText = (EditText) dialogView.findViewById(R.id.dialog_server_menu_manual_text);
		if (isLocalServer) {
			manualText.setText(apiUrl.replace("http://", ""));
		}
		manualText.setOnClickListener(new NavigationBackClickListener(this));
		manualText.setOnFocusChangeListener(new ServerMenuFocusListener(this));
		manualText.addTextChangedListener(new ServerMenuTextWatcher(this));

		manualRealtimeText = (EditText) dialogView.findViewById(R.id.dialog_server_menu_manual_realtime_text);
		if (isLocalServer) {
			manualRadioButton.setChecked(true);
			manualRealtimeText.setText(realtimeUrl.replace("http://", ""));
		}
		manualRealtimeText.setOnClickListener(new ServerMenuButtonClickListener(this, 1));
		manualRealtimeText.setOnFocusChangeListener(new ServerMenuEditFocusListener(this));

		manualLayout = (RelativeLayout) dialogView.findViewById(R.id.manual_layout);

		RadioButton productionButton = dialogView.findViewById(R.id.env_production);
		RadioButton stagingButton = dialogView.findViewById(R.id.env_staging);
		RadioButton manualButton = dialogView.findViewById(R.id.env_manual);

		// These listeners are attached before the switch below, so the preselected button's
		// listener receives that initial check.
		productionButton.setOnCheckedChangeListener(new ServerMenuProductionListener(this));
		stagingButton.setOnCheckedChangeListener(new ServerMenuStagingListener(this));

		manualButton.setOnCheckedChangeListener(new ServerMenuCheckedListener(this, 0));

		switch (environment) {
			case PRODUCTION:
				productionButton.setChecked(true);
				break;
			case STAGING:
				stagingButton.setChecked(true);
				break;
			case LOCAL:
				manualButton.setChecked(true);
				break;
			// Any other environment value falls back to the production button.
			default:
				productionButton.setChecked(true);
				break;
		}


		localCheckBox = (CheckBox) dialogView.findViewById(R.id.local_checkbox);

		// An https API URL unchecks the local box. Its listener is attached only afterwards, so
		// this change does not reach ServerMenuCopyListener.
		if (apiUrl != null && apiUrl.startsWith("https")) {
			localCheckBox.setChecked(false);
		}

		localCheckBox.setOnCheckedChangeListener(new ServerMenuCopyListener(this));

		return new AlertDialog.Builder(context)
				.setView(dialogView)
				.create();
	}

	/**
	 * Hides the generated server list and checks the manual radio button. It then focuses the API
	 * field unless the realtime field already has focus, so typing there is not interrupted.
	 * Requires onCreateDialog to have run first.
	 */
	public final void selectManualMode() {
		if (serverGroup != null) {
			serverGroup.setVisibility(View.GONE);
		}

		manualRadioButton.setChecked(true);
		if (!manualRealtimeText.hasFocus()) {
			manualText.requestFocus();
		}
	}

	public BringgApp getApp() {
		return BringgApp.getInstance();
	}

}
