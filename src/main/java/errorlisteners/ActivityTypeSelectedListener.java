/*
 * Throttling-error listener that turns a throttled response into an API error on the ErrorManager,
 * keyed by the request URL and carrying the response's reason.
 */
package errorlisteners;

import com.galvoria.client.controllers.ErrorManager;

import evlaria.connection.http.models.WrappedResponse;
import evlaria.listeners.ThrottlingErrorListener;

/**
 * Reports a throttled request to the error manager as an API error of its URL.
 */
public final class ActivityTypeSelectedListener implements ThrottlingErrorListener {
    public final ErrorManager errorManager;

    public ActivityTypeSelectedListener(ErrorManager errorManager) {
        this.errorManager = errorManager;
    }

    @Override
    public final void handleThrottlingError(WrappedResponse response, String url) {
        // The response must not be null, because its reason is read here without a check.
        errorManager.onApiError(url, response.getReason());
    }
}
