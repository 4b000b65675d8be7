/*
 * Sends a response to either a task or a waypoint manager's general handler, with the request
 * name, the construction timestamp and the caller's callback. The constructor used fixes the kind,
 * so the cast in onReceive matches the stored target.
 */
package app.driver.requests;

import evlaria.connection.http.api.TaskApiManager;
import evlaria.connection.http.api.WayPointApiManager;
import evlaria.connection.http.callbacks.HttpResponseCallback;
import evlaria.connection.http.callbacks.ResponseCallback;
import evlaria.connection.http.models.WrappedResponse;
import evlaria.models.ResponseData;

public final class TaskWayPointResponseCallback implements HttpResponseCallback {

    public final int kind;

    public final Object target;
    public final String requestName;
    public final long timestamp;
    /**
     * Passed to the handler unchanged in both kinds.
     */
    public final ResponseCallback callback;

    @Override
    public void onReceive(WrappedResponse response) {
        switch (this.kind) {
            case 0: ((TaskApiManager) this.target).handleGeneralResponse(new ResponseData(response, this.requestName, this.timestamp), this.callback);
                    break;
            // Kind 1, the only other value the constructors set, reaches the waypoint manager.
            default: ((WayPointApiManager) this.target).handleGeneralResponse(new ResponseData(response, this.requestName, this.timestamp), this.callback);
        }
    }

    public TaskWayPointResponseCallback(TaskApiManager taskApiManager, String requestName, long timestamp, ResponseCallback callback) {
        kind = 0;
        target = taskApiManager;
        this.requestName = requestName;
        this.timestamp = timestamp;
        this.callback = callback;
    }

    public TaskWayPointResponseCallback(WayPointApiManager wayPointApiManager, String requestName, long timestamp, ResponseCallback callback) {
        kind = 1;
        target = wayPointApiManager;
        this.requestName = requestName;
        this.timestamp = timestamp;
        this.callback = callback;
    }
}
