/*
 * Callback interface for the results of queued requests; the request and the response may each be
 * null, so implementers must check both.
 */
package evlaria;

import androidx.annotation.Nullable;

import evlaria.connection.http.models.WrappedRequest;
import evlaria.connection.http.models.WrappedResponse;

/**
 * Receives the response of a request that was sent from the request queue.
 */
public interface AsyncRequestCallback {
    void handleResponseFromAsyncRequest(@Nullable WrappedRequest wrappedRequest, @Nullable WrappedResponse wrappedResponse);
}
