/*
 * Declares a call that reports an activity value to the update-activity path and returns the reply
 * JSON or null.
 */
package evlaria.connection.http.api;

import androidx.annotation.Nullable;

import org.json.JSONObject;

public interface ActivityApi {

    String UPDATE_ACTIVITY_API_PATH = "/user/update_activity";

    @Nullable
    JSONObject updateActivityChange(int activity);
}
