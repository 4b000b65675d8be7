/*
 * Posts a free-text comment for one waypoint of a task through the connection's request queue
 * instead of waiting for a reply. The only reaction to the server response is a debug log line, so
 * nothing is returned to the caller and no error reaches the ErrorCallback.
 */
package evlaria.connection.http.api;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;

import evlaria.ErrorCallback;
import evlaria.connection.http.base.HttpConnectionManager;
import evlaria.connection.http.callbacks.HttpResponseCallback;
import evlaria.connection.http.models.WrappedResponse;
import evlaria.controllers.LastLocationProvider;
import evlaria.logging.BringgLog;

public class AddressCommentApiManager extends BaseApiManager implements AddressCommentApi {

    private static final String TAG = "AddressCommentApiManager";

    public AddressCommentApiManager(@NonNull HttpConnectionManager connection,
                                    @NonNull LastLocationProvider lastLocationProvider,
                                    @NonNull ErrorCallback errorCallback) {
        super(connection, lastLocationProvider, errorCallback);
    }

    @Override
    public void commentAddress(long taskId, long wayPointId, String comment) {

        JsonObject jsonObject = new JsonObject();

        jsonObject.addProperty("comment", comment);

        // For task 5 and waypoint 9 the path is /tasks/5/way_points/9/comment_address.
        String path = "/tasks/" + taskId
                                           + "/way_points/" + wayPointId + "/comment_address";

        connection.sendAPIPostRequestByQueue(
                path,
                jsonObject,
                0,
                new HttpResponseCallback() {
                    // Runs once the queued request gets a response, and only logs it.
                    @Override
                    public void onReceive(WrappedResponse response) {
                        BringgLog.debug(TAG, response.toString());
                    }
                });
    }
}
