/*
 * Passes a waypoint request's response to the WayPointApiManager's general handler, labelled with
 * the request name, with no extra value and no callback.
 */
package app.driver.requests;

import evlaria.connection.http.api.WayPointApiManager;
import evlaria.connection.http.callbacks.HttpResponseCallback;
import evlaria.connection.http.models.WrappedResponse;
import evlaria.models.ResponseData;

public final class WayPointResponseCallback implements HttpResponseCallback {

    public final int kind;

    public final WayPointApiManager wayPointManager;
    /**
     * The label the manager sees for this response.
     */
    public final String requestName;

    @Override
    public void onReceive(WrappedResponse response) {
        switch (this.kind) {
            // With a null callback, only the manager acts on the result.
            case 0: this.wayPointManager.handleGeneralResponse(new ResponseData(response, this.requestName, null), null);
                    break;
            case 1: this.wayPointManager.handleGeneralResponse(new ResponseData(response, this.requestName, null), null);
                    break;
            default: this.wayPointManager.handleGeneralResponse(new ResponseData(response, this.requestName, null), null);
        }
    }

    /**
     * Any kind is accepted; each one gives the same handling.
     */
    public WayPointResponseCallback(WayPointApiManager wayPointApiManager, String requestName, int kind) {
        this.kind = kind;
        this.wayPointManager = wayPointApiManager;
        this.requestName = requestName;
    }
}
