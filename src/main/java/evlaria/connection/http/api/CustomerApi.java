/*
 * Declares blocking customer lookups by phone, external id or email, and customer creation. Each
 * call is meant for a worker thread and returns the customer JSON or null.
 */
package evlaria.connection.http.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import evlaria.content.customer.CreateCustomerRequest;

import org.json.JSONObject;

public interface CustomerApi {
    @Nullable
    @WorkerThread
    JSONObject searchCustomerByPhone(@NonNull String phone);
    @Nullable
    @WorkerThread
    JSONObject createCustomer(@NonNull CreateCustomerRequest createCustomerRequest);
    @Nullable
    @WorkerThread
    JSONObject searchCustomerById(@NonNull String id);
    @Nullable
    @WorkerThread
    JSONObject searchCustomerByEmail(@NonNull String email);
}
