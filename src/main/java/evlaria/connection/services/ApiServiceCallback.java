/*
 * Declares one operation that sends a wrapped HTTP request and reports its response to the given
 * callback.
 */
package evlaria.connection.services;

import androidx.annotation.NonNull;

import evlaria.connection.http.callbacks.HttpResponseCallback;
import evlaria.connection.http.models.WrappedRequest;

public interface ApiServiceCallback {
    public void sendRequest(@NonNull WrappedRequest request, @NonNull HttpResponseCallback callback);
}
