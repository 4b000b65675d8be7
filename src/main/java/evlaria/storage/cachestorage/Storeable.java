package evlaria.storage.cachestorage;

import evlaria.connection.http.models.WrappedRequest;

/**
 * Permanent Database storage of requests, implemented by {@link RequestCacheDB}
 */

public interface Storeable {
    /**
     * Adds an object to the DB
     * @param wrappedRequest
     */
    void add(WrappedRequest wrappedRequest);

    /**
     * Clear the Database
     */
    void clear();

    /**
     * Deletes an object from the Database
     * @param wrappedRequest
     */
    void delete(WrappedRequest wrappedRequest);

    /**
     * Gets all the requests from the Database
     * @param callBack
     */
    void getAllRequests(RequestCacheDB.DataBaseCallBack callBack);
}
