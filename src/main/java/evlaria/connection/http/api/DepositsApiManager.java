/*
 * Implements the deposit calls against paths under DEPOSITS_API_PATH. The fetches block on GET
 * requests and pass the answers through the base class's handleGeneralResponse. The done and open
 * lists share one helper that unwraps the driver_deposits array. Submitting builds a body of id,
 * amount and task ids, then queues a multipart upload with the slip bytes; the answer goes to an
 * ApiResponseCallback that wraps the caller's callback.
 */
package evlaria.connection.http.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import evlaria.ErrorCallback;
import evlaria.connection.http.base.HttpConnectionManager;
import evlaria.connection.http.callbacks.ResponseCallback;
import evlaria.connection.http.models.WrappedResponse;
import evlaria.controllers.LastLocationProvider;
import evlaria.models.ResponseData;

import java.util.List;

import app.driver.requests.ApiResponseCallback;

import org.json.JSONArray;
import org.json.JSONObject;

public class DepositsApiManager extends BaseApiManager implements DepositsApi {
    public static final String DEPOSITS_API_PATH = "/driver_deposits";

    public DepositsApiManager(@NonNull HttpConnectionManager connectionManager,
                              @NonNull LastLocationProvider locationProvider,
                              @NonNull ErrorCallback errorCallback) {
        super(connectionManager, locationProvider, errorCallback);
    }


    @Nullable
    @Override
    public JSONObject fetchNextDepositAmounts() {
        // This gives /driver_deposits/next_deposit_amounts, and the whole response object is
        // returned rather than one field.
        String path = DEPOSITS_API_PATH + "/next_deposit_amounts";
        WrappedResponse response = connection.sendAPIGetRequest(path, 0);
        return handleGeneralResponse(new ResponseData(response, path, null), null);
    }

    @Nullable
    @Override
    public JSONArray fetchDoneDeposits() {
        String path = DEPOSITS_API_PATH + "/done";
        return fetchDepositsFromPath(path);
    }

    @Nullable
    @Override
    public JSONArray fetchOpenDeposits() {
        String path = DEPOSITS_API_PATH + "/open";
        return fetchDepositsFromPath(path);
    }

    @Nullable
    public JSONArray fetchDepositsFromPath(@NonNull String path) {
        WrappedResponse response = connection.sendAPIGetRequest(path, 0);
        // The key driver_deposits is given to ResponseData and read back below. A failed call
        // gives null from the handler, and a successful answer without that array still gives null
        // through optJSONArray.
        JSONObject jsonObject = handleGeneralResponse(new ResponseData(response, path, "driver_deposits"), null);
        return jsonObject != null ? jsonObject.optJSONArray("driver_deposits") : null;
    }

    @WorkerThread
    @Override
    public void submitDeposit(long depositId, float depositAmount, @NonNull List<Long> taskIds,
                              @Nullable byte[] slip, @NonNull final ResponseCallback callback) {
        JsonObject params = new JsonObject();
        params.addProperty("deposit_id", depositId);
        params.addProperty("deposit_amount", depositAmount);
        JsonArray jsonArray = new JsonArray();
        // Each id is copied into a Gson array in list order, so an empty list sends an empty
        // task_ids array.
        for (Long taskId : taskIds) {
            jsonArray.add(taskId);
        }
        params.add("task_ids", jsonArray);
        connection.uploadImageMultipartPostByQueue(DEPOSITS_API_PATH, "slip", slip, params,
                null, new ApiResponseCallback(this, callback));
    }
}
