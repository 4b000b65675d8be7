/*
 * Hooks for transport failures, generic coded errors and HTTP status errors; errorSubCode is
 * boxed, so it can be null.
 */
package evlaria.connection.http.callbacks;

import evlaria.connection.http.models.WrappedRequest;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public interface HttpConnectionErrorCallback {
    void onConnectionError(@NotNull IOException e, WrappedRequest wrappedRequest);

    void onError(String code, String description);

    boolean onHttpError(WrappedRequest request, int code, String message, Integer errorSubCode);
}
