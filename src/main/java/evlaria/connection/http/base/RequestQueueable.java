package evlaria.connection.http.base;

import evlaria.connection.http.models.WrappedRequest;

/**
 * Abstraction for request queue
 */

public interface RequestQueueable {

    /**
     * Adds a new http request to the request queue
     *
     * @param wrappedRequest Request with api call details
     */
    void offer(WrappedRequest wrappedRequest);

    /**
     * Records a request as pending.
     */
    void addPendingRequest(WrappedRequest wrappedRequest);

    /**
     * Clears the request queue
     */
    void clearQueue();

    /**
     * Logs the head request with the queue size and caller's method name.
     */
    void logHeadRequest(int queueSize, String methodName);

}
