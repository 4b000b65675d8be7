/*
 * Sends an activity value to the server synchronously and passes the reply through the shared
 * response handling of BaseApiManager. Callers get the parsed body on success and null otherwise,
 * and failures go to the injected ErrorCallback.
 */
package evlaria.connection.http.api;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;

import evlaria.ErrorCallback;
import evlaria.connection.http.base.HttpConnectionManager;
import evlaria.connection.http.models.WrappedResponse;
import evlaria.controllers.LastLocationProvider;
import evlaria.models.ResponseData;

import org.json.JSONObject;

public class ActivityApiManager extends BaseApiManager implements ActivityApi {

    public ActivityApiManager(@NonNull HttpConnectionManager connection,
                              @NonNull LastLocationProvider lastLocationProvider,
                              @NonNull ErrorCallback errorCallback) {
        super(connection, lastLocationProvider, errorCallback);
    }

    @Override
    public JSONObject updateActivityChange(int activity) {

        JsonObject jsonObject = new JsonObject();

        // The integer is sent as a JSON string, e.g. 3 becomes "3".
        jsonObject.addProperty("activity", String.valueOf(activity));

        WrappedResponse response = connection.sendAPIPostRequest(UPDATE_ACTIVITY_API_PATH, jsonObject, 0);
        // No required key and no callback are given, so any body that passes isSuccessResponse is
        // returned as is.
        return handleGeneralResponse(new ResponseData(response, UPDATE_ACTIVITY_API_PATH, null),
                                     null);
    }
}
