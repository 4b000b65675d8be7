/*
 * Extends the HTTP response callback with progress updates for long-running requests.
 */
package evlaria.connection.long_process_request;

import androidx.annotation.NonNull;

import evlaria.connection.http.callbacks.HttpResponseCallback;

public interface LongProcessResponseCallback extends HttpResponseCallback {
    void onProgressUpdate(@NonNull LongProcessResponse longProcessResponse);
}
