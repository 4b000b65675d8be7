package evlaria.connection.http.base;

/**
 * Abstraction for tracker of requests
 */

public interface RequestTracker {
    /**
     * Checks whether a request is pending
     *
     * @param key request key
     * @return True if the request is pending, otherwise false
     */
    boolean isPending(String key);

    /**
     * Adds a new http request to the request trackers
     *
     * @param requestId ID for data request
     */
    void addHandledRequest(String requestId);

    /**
     * Removes an http request from the request trackers
     *
     * @param requestId ID for data request
     */
    void removeHandledRequest(String requestId);

    /**
     * Reports whether the request id has been handled.
     */
    boolean requestHandled(String requestId);
}
