/*
 * Declares the deposit calls: three fetches for worker threads that may return null, and a submit
 * that hands its result to a callback instead of returning it.
 */
package evlaria.connection.http.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import evlaria.connection.http.callbacks.ResponseCallback;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public interface DepositsApi {
    @Nullable @WorkerThread
    JSONObject fetchNextDepositAmounts();

    @Nullable @WorkerThread
    JSONArray fetchDoneDeposits();

    @Nullable @WorkerThread
    JSONArray fetchOpenDeposits();

    void submitDeposit(long depositId, float depositAmount, @NonNull List<Long> taskIds,
                       @Nullable byte[] slip, @NonNull ResponseCallback callback);
}
