/*
 * Receivers for API failures; both hooks get the server's ResponseData.
 */
package evlaria.connection.http.callbacks;

import evlaria.models.ResponseData;

public interface ApiErrorCallback {
    void onAccessNotAllowed(ResponseData response);

    void onApiError(ResponseData responseData);
}
