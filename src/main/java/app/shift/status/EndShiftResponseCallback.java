/*
 * Turns the outcome of an end shift request into calls on the end shift callback, ending the
 * updater's wait for the response except when the request is to be retried later.
 */
package app.shift.status;

import evlaria.shift.EndShiftCallback;
import evlaria.shift.EndShiftResultCallback;
import evlaria.shift.ShiftStatusUpdater;

import java.net.HttpURLConnection;

public class EndShiftResponseCallback implements EndShiftResultCallback {
    public final ShiftStatusUpdater updater;

    public final EndShiftCallback callback;

    @Override
    public void onSuccess() {


        updater.stopWaitingForEndShiftResponse();

        callback.onEndShiftSuccess();

    }

    @Override
    public void onError(int status, int statusCode, String statusMessage) {
        // With status 200 the error's statusCode is reported as a final failure and the wait ends;
        // any other status leaves the wait on and asks for a retry later.
        if (status == HttpURLConnection.HTTP_OK) {
            updater.stopWaitingForEndShiftResponse();
            callback.onEndShiftFailure(statusCode);
        } else {

            callback.onEndShiftRetryLater();
        }

    }

    @Override
    public void onIrrecoverableError() {
        // An irrecoverable error ends the wait and reports ERROR_CODE_IRRECOVERABLE_HTTP_ERROR.
        updater.stopWaitingForEndShiftResponse();
        callback.onEndShiftFailure(EndShiftCallback.ERROR_CODE_IRRECOVERABLE_HTTP_ERROR);
    }

    public EndShiftResponseCallback(ShiftStatusUpdater shiftStatusUpdater, EndShiftCallback endShiftCallback) {
        super();

        updater = shiftStatusUpdater;

        this.callback = endShiftCallback;
    }
}
