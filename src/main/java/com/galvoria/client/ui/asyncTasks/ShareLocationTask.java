/*
 * Sends the share-location request for one task id on a background thread, then reports the
 * outcome on the main thread through ShareLocationCallback. doInBackground returns the raw JSON
 * array, and onPostExecute decides success or failure from it.
 */
package com.galvoria.client.ui.asyncTasks;

import android.os.AsyncTask;

import evlaria.connection.http.api.ApiManager;
import evlaria.models.SharedLocation;

import org.json.JSONArray;

public class ShareLocationTask extends AsyncTask<Long, Void, JSONArray> {

    public interface ShareLocationCallback {
        void onShareLocationSuccess();

        void onShareLocationFailed(String errorMsg);
    }

    public ApiManager apiManager;
    public ShareLocationCallback callback;

    public ShareLocationTask(ApiManager apiManager, ShareLocationCallback callback) {
        this.apiManager = apiManager;
        this.callback = callback;
    }

    @Override
    public JSONArray doInBackground(Long... taskIds) {
        // Only the first id is used. With no ids the result is null, which onPostExecute reports
        // as a failure.
        if (taskIds.length == 0) {
            return null;
        }

        return apiManager.shareLocation(taskIds[0]);
    }

    @Override
    public void onPostExecute(JSONArray shareLocationResponse) {
        if (shareLocationResponse == null) {
            // A missing response is reported with a null reason, so callers must accept a null
            // message.
            callback.onShareLocationFailed(null);
            return;
        }

        // An empty array counts as success. A longer array is judged by element 0 alone.
        if (shareLocationResponse.length() > 0) {
            SharedLocation sharedLocation = new SharedLocation(shareLocationResponse.optJSONObject(0));

            if (!sharedLocation.isSharedSuccessfully()) {
                callback.onShareLocationFailed(sharedLocation.getFailureReason());
                return;
            }

        }

        callback.onShareLocationSuccess();
    }
}
