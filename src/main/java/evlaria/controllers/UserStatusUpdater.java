/*
 * Sends the GPS-enabled flag to the server off the main thread by running
 * ApiManager.updateGPSConfiguration inside an AsyncTask. Each call starts a new task, and nothing
 * is reported back.
 */
package evlaria.controllers;

import android.os.AsyncTask;

import evlaria.connection.http.api.ApiManager;

public class UserStatusUpdater {
	public final ApiManager apiManager;

	public UserStatusUpdater(ApiManager apiManager) {
		this.apiManager = apiManager;
	}

	public void updateGPSConfiguration(boolean enabled) {
		new GpsConfigUpdateTask(apiManager).execute(enabled);
	}

	public static class GpsConfigUpdateTask extends AsyncTask<Boolean, Void, Void> {
		public ApiManager apiManager;

		public GpsConfigUpdateTask(ApiManager apiManager) {
			this.apiManager = apiManager;
		}

		@Override
		public Void doInBackground(Boolean... booleans) {
			// Only the first varargs value is used, so execute must receive at least one.
			apiManager.updateGPSConfiguration(booleans[0]);
			return null;
		}
	}
}
