package evlaria;

import evlaria.connection.http.callbacks.ApiErrorCallback;
import evlaria.connection.http.callbacks.HttpConnectionErrorCallback;

/**
 * Receives every error of the SDK: API errors, refused access, connection and HTTP errors.
 */
public interface ErrorCallback extends ApiErrorCallback, HttpConnectionErrorCallback {
}
