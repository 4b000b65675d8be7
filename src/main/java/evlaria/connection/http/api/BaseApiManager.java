/*
 * Base for the API managers: it holds the connection, the last-location source and the error
 * callback they share, plus the reply handling they reuse. Subclasses send a request, wrap the
 * reply with its path and an optional required key in ResponseData, and call
 * handleGeneralResponse. That method returns the body only on success; otherwise it routes the
 * failure to the ErrorCallback and the optional ResponseCallback. The extract helpers supply the
 * defaults used when there is no body or no response.
 */
package evlaria.connection.http.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import evlaria.ErrorCallback;
import evlaria.connection.http.base.HttpConnectionManager;
import evlaria.connection.http.callbacks.ResponseCallback;
import evlaria.connection.http.models.WrappedResponse;
import evlaria.controllers.LastLocationProvider;
import evlaria.models.ResponseData;

import org.json.JSONObject;

public abstract class BaseApiManager {

    @NonNull
    public final HttpConnectionManager connection;
    @NonNull
    public final LastLocationProvider lastLocationProvider;
    @NonNull
    public final ErrorCallback errorCallback;

    public BaseApiManager(@NonNull HttpConnectionManager connection,
                          @NonNull LastLocationProvider lastLocationProvider,
                          @NonNull ErrorCallback errorCallback) {
        this.connection = connection;
        this.lastLocationProvider = lastLocationProvider;
        this.errorCallback = errorCallback;
    }

    /**
     * A null body is a failure. A success flag takes priority over rc, rc 0 means success, and a
     * body with neither counts as success, e.g. {"success":true,"rc":5} passes, {"rc":5} fails and
     * {} passes.
     */
    public boolean isSuccessResponse(JSONObject jsonObject) {
        if (jsonObject == null) {
            return false;
        }
        if (jsonObject.has("success")) {
            return jsonObject.optBoolean("success");
        }
        if (jsonObject.has("rc")) {
            return jsonObject.optInt("rc") == 0;
        }
        return true;
    }

    @Nullable
    public JSONObject handleGeneralResponse(@Nullable ResponseData responseData,
                                               @Nullable ResponseCallback responseCallback) {
        if (responseData != null) {
            WrappedResponse wrappedResponse = responseData.getResponse();
            String key = responseData.getKeyInJson();
            if (wrappedResponse != null) {
                JSONObject jsonObject = wrappedResponse.getJsonContent();
                // The required-key check runs only after isSuccessResponse, which is false for a
                // null body, so has() is never called on null.
                if (isSuccessResponse(jsonObject) && (key == null || jsonObject.has(key))) {
                    if (responseCallback != null) {
                        responseCallback.onSuccess(jsonObject);
                    }

                    return jsonObject;
                } else {
                    // A throttled reply notifies the ErrorCallback only when it carries a body,
                    // but the caller's callback still gets onError.
                    if (wrappedResponse.throttled()) {
                        if (responseData.getResponse().getJsonContent() != null) {
                            errorCallback.onApiError(responseData);
                        }
                        if (responseCallback != null) {
                            responseCallback.onError(
                                    getStatusCode(wrappedResponse),
                                    extractReturnCode(jsonObject),
                                    extractMessage(jsonObject)
                            );
                        }
                    } else {
                        // Access-denied replies go only to onAccessNotAllowed; the
                        // ResponseCallback is not told in this branch.
                        if (wrappedResponse.accessNotAllowed()) {
                            errorCallback.onAccessNotAllowed(responseData);
                        } else {
                            errorCallback.onApiError(responseData);
                            if (responseCallback != null) {
                                responseCallback.onError(
                                        getStatusCode(wrappedResponse),
                                        extractReturnCode(jsonObject),
                                        extractMessage(jsonObject)
                                );
                            }
                        }
                    }
                }
            } else if (responseCallback != null) {
                // With no response at all, the callback gets status 0, return code -1 and an empty
                // message, and the ErrorCallback is not involved.
                responseCallback.onError(
                        getStatusCode(null),
                        extractReturnCode(null),
                        extractMessage(null)
                );
            }
        }
        // Every failure path, and a null responseData, ends here returning null.
        return null;
    }

    public String extractMessage(JSONObject jsonObject) {
        return jsonObject != null ? jsonObject.optString("message", "") : "";
    }

    public int extractReturnCode(JSONObject jsonObject) {
        return jsonObject != null ? jsonObject.optInt("rc", -1) : -1;
    }

    public int getStatusCode(WrappedResponse response) {
        return response != null ? response.getStatusCode() : 0;
    }

}
