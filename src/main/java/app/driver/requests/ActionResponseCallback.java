/*
 * Routes one HTTP response to the API manager that sent the request, wrapping it in a ResponseData
 * labelled with the request name. Each constructor fixes the kind and stores the matching manager
 * and second value, so the casts in onReceive always match what was stored.
 */
package app.driver.requests;

import evlaria.actions.ActionData;
import evlaria.connection.http.api.NoteApiManager;
import evlaria.connection.http.api.ShiftApiManager;
import evlaria.connection.http.api.WayPointApiManager;
import evlaria.connection.http.callbacks.HttpResponseCallback;
import evlaria.connection.http.callbacks.ResponseCallback;
import evlaria.connection.http.models.WrappedResponse;
import evlaria.models.ResponseData;

public final class ActionResponseCallback implements HttpResponseCallback {

    /**
     * Set only by the constructors: 0 for the note manager, 1 for the shift manager, 2 for the
     * waypoint manager.
     */
    public final int kind;

    public final Object target;
    public final String requestName;
    /**
     * Holds the caller's ResponseCallback for kinds 0 and 1, or the ActionData for kind 2.
     */
    public final Object callbackOrAction;

    @Override
    public void onReceive(WrappedResponse response) {
        switch (this.kind) {
            case 0: ((NoteApiManager) this.target).handleGeneralResponse(new ResponseData(response, this.requestName, null), (ResponseCallback) this.callbackOrAction);
                    break;
            case 1: ((ShiftApiManager) this.target).handleGeneralResponse(new ResponseData(response, this.requestName, null), (ResponseCallback) this.callbackOrAction);
                    break;
            // Kind 2 passes the action's task id as the extra ResponseData value and no callback,
            // so only the waypoint manager acts on the result.
            default: ((WayPointApiManager) this.target).handleGeneralResponse(new ResponseData(response, this.requestName, ((ActionData) this.callbackOrAction).getTaskId()), null);
        }
    }

    public ActionResponseCallback(NoteApiManager noteApiManager, String requestName, ResponseCallback responseCallback) {
        kind = 0;
        target = noteApiManager;
        this.requestName = requestName;
        callbackOrAction = responseCallback;
    }

    public ActionResponseCallback(ShiftApiManager shiftApiManager, String requestName, ResponseCallback responseCallback) {
        kind = 1;
        target = shiftApiManager;
        this.requestName = requestName;
        callbackOrAction = responseCallback;
    }

    public ActionResponseCallback(WayPointApiManager wayPointApiManager, String requestName, ActionData actionData) {
        kind = 2;
        target = wayPointApiManager;
        this.requestName = requestName;
        callbackOrAction = actionData;
    }
}
