/*
 * Adapts an HTTP response to one of two handlers on a ShiftApiManager, passing the caller's
 * callback on.
 */
package app.driver.requests;

import evlaria.connection.http.api.ShiftApiManager;
import evlaria.connection.http.callbacks.HttpResponseCallback;
import evlaria.connection.http.callbacks.ResponseCallback;
import evlaria.connection.http.models.WrappedResponse;
import evlaria.models.ResponseData;

/**
 * Kind 0 uses the shift-specific handler; any other kind uses the general handler under the "/shift"
 * name.
 */
public final class ShiftResponseCallback implements HttpResponseCallback {

    /**
     * Chosen freely by the caller and not checked; only the value 0 is treated specially.
     */
    public final int kind;

    public final ShiftApiManager shiftManager;
    public final ResponseCallback callback;

    @Override
    public void onReceive(WrappedResponse response) {
        switch (this.kind) {
            // Kind 0 hands over the raw response, with no ResponseData wrapper or request name.
            case 0: this.shiftManager.handleShiftResponse(response, this.callback);
                    break;
            default: this.shiftManager.handleGeneralResponse(new ResponseData(response, "/shift", null), this.callback);
        }
    }

    public ShiftResponseCallback(ShiftApiManager shiftManager, ResponseCallback callback, int kind) {
        this.kind = kind;
        this.shiftManager = shiftManager;
        this.callback = callback;
    }
}
