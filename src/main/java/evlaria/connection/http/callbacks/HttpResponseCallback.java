/*
 * Receives the WrappedResponse produced for a request.
 */
package evlaria.connection.http.callbacks;

import evlaria.connection.http.models.WrappedResponse;

public interface HttpResponseCallback {
    void onReceive(WrappedResponse wrappedResponse);
}
