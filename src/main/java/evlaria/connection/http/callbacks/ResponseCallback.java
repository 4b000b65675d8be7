/*
 * Success or error callback using org.json; the DEFAULT_ constants supply default values for
 * onError's three arguments.
 */
package evlaria.connection.http.callbacks;

import org.json.JSONObject;

public interface ResponseCallback {

    String DEFAULT_MESSAGE = "";
    int DEFAULT_RESPONSE_CODE = -1;
    int DEFAULT_STATUS_CODE = 0;

    void onSuccess(JSONObject response);

    void onError(int statusCode, int responseCode, String textResponseMessage);
}
