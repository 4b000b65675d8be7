package evlaria.connection.http.base;

import evlaria.connection.http.models.WrappedRequest;

/**
 * Decides whether a request should be retried.
 */
public interface RetryPolicy {
    /**
     * Returns true when the request should be sent again.
     */
    boolean shouldRetry(final WrappedRequest wrappedRequest);
}
