/*
 * Searches for and creates customers over HTTP on the caller's thread. The three search methods
 * differ only in their query parameter: each URL-encodes its value and appends it to the search
 * path. Through searchCustomer, each keeps only the customer object from a reply that passed
 * BaseApiManager's checks. createCustomer does its own success check instead of using the shared
 * handler.
 */
package evlaria.connection.http.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.google.gson.Gson;

import evlaria.ErrorCallback;
import evlaria.connection.http.base.HttpConnectionManager;
import evlaria.connection.http.models.WrappedResponse;
import evlaria.content.customer.CreateCustomerRequest;
import evlaria.controllers.LastLocationProvider;
import evlaria.models.ResponseData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerApiManager extends BaseApiManager implements CustomerApi {
    private static final String API_CUSTOMER = "/customers/";
    private static final String API_GET_CUSTOMER_BY_PARAMETER = "/customer/search?";

    public CustomerApiManager(@NonNull HttpConnectionManager connection,
                              @NonNull LastLocationProvider lastLocationProvider,
                              @NonNull Gson gson,
                              @NonNull ErrorCallback errorCallback) {
        super(connection, lastLocationProvider, errorCallback);
    }

    @NonNull
    public final String buildQueryParam(@NonNull String paramKey, @NonNull String paramValue) {
        StringBuilder result = new StringBuilder();

        try {
            result.append(paramKey)
                    .append("=")
                    .append(URLEncoder.encode(paramValue, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return result.toString();
    }

    @Override
    @Nullable
    @WorkerThread
    public JSONObject searchCustomerByPhone(@NonNull String phone) {
        return searchCustomer(buildQueryParam("phone", phone));
    }

    @Override
    @Nullable
    @WorkerThread
    public JSONObject createCustomer(@NonNull CreateCustomerRequest createCustomerRequest) {
        WrappedResponse response = connection
                .sendAPIPostRequest(API_CUSTOMER, createCustomerRequest.toJson(), 0);
        JSONObject jsonObject;

        // This path bypasses handleGeneralResponse, so failures are not reported to the
        // ErrorCallback and just give null.
        if (response != null && response.success()) {
            jsonObject = response.getJsonContent();
            if (isSuccessResponse(jsonObject)) {
                JSONObject customer = jsonObject.optJSONObject("customer");
                // Accepts either a wrapped {"customer":{...}} reply or a bare customer object
                // recognised by its id field; anything else gives null.
                return customer != null ? customer
                        : jsonObject.has("id") ? jsonObject : null;
            }
        }

        return null;
    }

    @Nullable
    @WorkerThread
    public final JSONObject searchCustomer(@NonNull String query) {
        WrappedResponse response = connection.sendAPIGetRequest(
                API_GET_CUSTOMER_BY_PARAMETER + query,
                0L
        );
        JSONObject customer = null;

        // With "customer" as the required key, a successful reply without that key counts as a
        // failure and is passed to the ErrorCallback.
        JSONObject jsonObject = handleGeneralResponse(
                new ResponseData(response, API_GET_CUSTOMER_BY_PARAMETER, "customer"),
                null
        );

        try {
            if (jsonObject != null) {
                // getJSONObject throws when the value is not an object, e.g. a JSON null or a
                // string; that exception is printed and the method returns null.
                customer = jsonObject.getJSONObject("customer");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return customer;
    }

    @Nullable
    public JSONObject getCustomer(long customerId) {
        // Fetches by numeric id, e.g. 42 gives /customers/42, and applies the same required key
        // and extraction as searchCustomer.
        WrappedResponse response = connection.sendAPIGetRequest(
                API_CUSTOMER + customerId,
                0L);
        JSONObject customer = null;

        JSONObject jsonObject = handleGeneralResponse(
                new ResponseData(response, API_CUSTOMER, "customer"),
                null
        );

        try {
            if (jsonObject != null) {
                customer = jsonObject.getJSONObject("customer");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return customer;
    }

    @Override
    @WorkerThread
    public JSONObject searchCustomerById(@NonNull String id) {
        return searchCustomer(buildQueryParam("external_id", id));
    }

    @Override
    @WorkerThread
    public JSONObject searchCustomerByEmail(@NonNull String email) {
        return searchCustomer(buildQueryParam("email", email));
    }
}
