/*
 * Maps long-process progress updates onto a plain ResponseCallback. Only DONE and FAILED states
 * produce a call on the wrapped callback, and direct HTTP responses are ignored.
 */
package evlaria.connection.long_process_request;

import androidx.annotation.NonNull;

import evlaria.connection.http.callbacks.ResponseCallback;
import evlaria.connection.http.models.WrappedResponse;
import evlaria.logging.BringgLog;

import org.json.JSONObject;

/**
 * Adapts progress reports to a plain ResponseCallback, forwarding completion and failure.
 */
public class LongProcessResponseCallbackImpl implements LongProcessResponseCallback {

    @NonNull
    public final ResponseCallback responseCallback;

    public LongProcessResponseCallbackImpl(@NonNull ResponseCallback responseCallback){
        this.responseCallback = responseCallback;
    }

    /**
     * The result only arrives through onProgressUpdate, so the direct HTTP reply is dropped here.
     */
    @Override
    public void onReceive(@NonNull WrappedResponse response) {
        //empty implementation
    }

    @Override
    public void onProgressUpdate(@NonNull LongProcessResponse longProcessResponse) {
        // DONE and FAILED are handled; IN_PROGRESS reaches the caller with no call at all.
        switch (longProcessResponse.state) {
            case LongProcessResponse.DONE:
                JSONObject data = longProcessResponse.data;
                // A DONE response without data is only logged, and the caller never gets success
                // or error.
                if (data == null) {
                    BringgLog.error("LongProcessResponseCallbackImpl", "onProgressUpdate longProcessResponse.data==null ");
                } else {
                    responseCallback.onSuccess(data);
                }
                break;
            case LongProcessResponse.FAILED:
                // FAILED always reports the ResponseCallback defaults, whatever the response's
                // data holds.
                responseCallback.onError(ResponseCallback.DEFAULT_STATUS_CODE, ResponseCallback.DEFAULT_RESPONSE_CODE, ResponseCallback.DEFAULT_MESSAGE);
                break;
        }
    }
}
