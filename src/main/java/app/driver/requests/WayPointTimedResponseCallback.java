/*
 * Passes a waypoint request's response to the WayPointApiManager's general handler with the
 * request name and the timestamp fixed at construction, and no callback.
 */
package app.driver.requests;

import evlaria.connection.http.api.WayPointApiManager;
import evlaria.connection.http.callbacks.HttpResponseCallback;
import evlaria.connection.http.models.WrappedResponse;
import evlaria.models.ResponseData;

public final class WayPointTimedResponseCallback implements HttpResponseCallback {

    public final int kind;

    public final WayPointApiManager wayPointManager;
    public final String requestName;
    /**
     * Sent as the extra ResponseData value on every call, whatever the kind.
     */
    public final long timestamp;

    @Override
    public void onReceive(WrappedResponse response) {
        switch (this.kind) {
            // The callback slot is null, so the result is handled only inside the manager.
            case 0: this.wayPointManager.handleGeneralResponse(new ResponseData(response, this.requestName, this.timestamp), null);
                    break;
            case 1: this.wayPointManager.handleGeneralResponse(new ResponseData(response, this.requestName, this.timestamp), null);
                    break;
            default: this.wayPointManager.handleGeneralResponse(new ResponseData(response, this.requestName, this.timestamp), null);
        }
    }

    /**
     * Any kind is accepted; values other than 0 and 1 fall to default, which does the same thing.
     */
    public WayPointTimedResponseCallback(WayPointApiManager wayPointApiManager, String requestName, long timestamp, int kind) {
        this.kind = kind;
        this.wayPointManager = wayPointApiManager;
        this.requestName = requestName;
        this.timestamp = timestamp;
    }
}
