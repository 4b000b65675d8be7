package evlaria.connection.http.base;

import evlaria.connection.http.models.WrappedRequest;

/**
 * This class contains the default logic for whether should we retry a request or not.
 */
public class DefaultRetryPolicy implements RetryPolicy {

    @Override
    public boolean shouldRetry(final WrappedRequest wrappedRequest) {
        // Never retries any request, whatever its method, URL or retry count.
        return false;
    }
}
