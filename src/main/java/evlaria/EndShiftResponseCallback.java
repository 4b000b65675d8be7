/*
 * Decides, from the end-shift HTTP response, whether the end-shift request is finished and, if so,
 * tells the owning client to complete it.
 */
package evlaria;

import evlaria.connection.http.callbacks.HttpResponseCallback;
import evlaria.connection.http.models.WrappedResponse;
import evlaria.logging.BringgLog;
import evlaria.logging.LogTag;

final public class EndShiftResponseCallback implements HttpResponseCallback {
    public final BringgSDKClient client;

    public EndShiftResponseCallback(BringgSDKClient owner) {
        this.client = owner;
    }

    @Override
    final public void onReceive(WrappedResponse response) {
        // the request is done unless it failed with an error that may still recover
        boolean doneProcessingRequestOfThisResponse;
        // Only a failure that is neither an irrecoverable HTTP nor a connection error counts as
        // unfinished. For example, success=false with both irrecoverable flags false gives false,
        // and completeEndShift is skipped; any success gives true.
        if (!response.success() && !response.irrecoverableHttpError() && !response.irrecoverableConnectionError()) {
            doneProcessingRequestOfThisResponse = false;
        } else {
            doneProcessingRequestOfThisResponse = true;
        }
        BringgLog.info(LogTag.END_SHIFT, "handleShiftAckEndedSuccessfully, doneProcessingRequestOfThisResponse=" + doneProcessingRequestOfThisResponse);
        if (doneProcessingRequestOfThisResponse) {
            client.completeEndShift();
        }
    }
}
