/*
 * Serves deposits, preferring server data and falling back to local DepositStorage. Each fetch
 * parses the server response. A non-null result overwrites the matching stored deposits, while a
 * null result reads storage instead. The next deposit amount is summed from stored tasks when the
 * server gives nothing. Submission writes the amount and time locally before the network call, and
 * posts the outcome to the main thread.
 */
package evlaria.providers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import evlaria.connection.http.api.DepositsApi;
import evlaria.connection.http.callbacks.ResponseCallback;
import evlaria.logging.BringgLog;
import evlaria.models.Deposit;
import evlaria.models.tasks.NextDepositData;
import evlaria.models.tasks.Task;
import evlaria.storage.db.DepositStorage;
import evlaria.util.Executors;
import evlaria.util.TimeUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserDepositsProvider implements DepositsProvider {

    @NonNull
    public final DepositsApi depositsApi;
    @NonNull
    public final DepositStorage depositStorage;
    @NonNull
    public final Executors executors;

    public UserDepositsProvider(@NonNull DepositStorage depositStorage,
                                @NonNull DepositsApi depositsApi,
                                @NonNull Executors executors) {
        this.depositStorage = depositStorage;
        this.depositsApi = depositsApi;
        this.executors = executors;
    }

    @Nullable
    public final List<Deposit> parseDeposits(@Nullable JSONArray results) {
        // Null input returns null rather than a list, so callers can tell that the server gave no
        // data and fall back to storage.
        if (results == null) {
            return null;
        }

        // Entries that are not JSON objects are skipped, so [{..}, 5, {..}] gives two deposits. An
        // empty array gives an empty list, not null, so callers treat it as server data and clear
        // storage.
        List<Deposit> processedDeposits = new ArrayList<>(results.length());

        for (int i = 0; i < results.length(); ++i) {
            JSONObject jsonObject = results.optJSONObject(i);
            if (jsonObject != null) {
                Deposit generatedDeposit = new Deposit(jsonObject);
                processedDeposits.add(generatedDeposit);
            }
        }
        return processedDeposits;
    }

    @Override
    public List<Deposit> fetchDoneDeposits() {
        JSONArray raw = depositsApi.fetchDoneDeposits();
        List<Deposit> deposits = parseDeposits(raw);

        // Any non-null list, even an empty one, replaces the stored done deposits: clear first,
        // then add the server's list.
        if (deposits != null) {
            BringgLog.info("UserDepositsProvider", "from server: " + deposits.size());
            DepositStorage storage = depositStorage;
            storage.clearDoneDeposits();
            storage.addDeposits(deposits);
        } else {
            // No server data, so the stored done deposits are returned instead.
            deposits = depositStorage.getDoneDeposits();
            BringgLog.info("UserDepositsProvider", "from db: " + deposits.size());
        }

        return deposits;
    }

    @Override
    public NextDepositData fetchNextDepositData() {
        JSONObject depositAmountsObject = depositsApi.fetchNextDepositAmounts();

        // A null server response means the next deposit data is built from local tasks.
        NextDepositData nextDepositData = depositAmountsObject != null ? new NextDepositData(depositAmountsObject) : null;

        if (nextDepositData == null) {
            List<Long> waypointsId = new ArrayList<>();
            BigDecimal totalAmount = BigDecimal.ZERO;

            // Uses BigDecimal so the sum stays exact. Tasks owing 12.50 and 7.25 give 19.75, along
            // with both task ids.
            for (Task task : depositStorage.getTasksAvailableForDeposit()) {
                totalAmount = totalAmount.add(task.getLeftToBePaid());
                waypointsId.add(task.getId());
            }

            nextDepositData = new NextDepositData(totalAmount, waypointsId);
            BringgLog.info("UserDepositsProvider", "from local; amount: " + nextDepositData.amount);
        } else {
            BringgLog.info("UserDepositsProvider", "from server; amount: " + nextDepositData.amount);
        }

        return nextDepositData;
    }

    @WorkerThread
    @Override
    public List<Deposit> fetchOpenDeposits() {
        JSONArray raw = depositsApi.fetchOpenDeposits();
        List<Deposit> deposits = parseDeposits(raw);

        // Follows the same rule as done deposits, but for open ones.
        if (deposits != null) {
            BringgLog.info("UserDepositsProvider", "from server: " + deposits.size());
            DepositStorage storage = depositStorage;
            storage.clearOpenDeposits();
            storage.addDeposits(deposits);
        } else {
            deposits = depositStorage.getOpenDeposits();
            BringgLog.info("UserDepositsProvider", "from db: " + deposits.size());
        }

        return deposits;
    }

    @Override
    public List<Deposit> getCachedDeposits() {
        // Reads storage only; no network call.
        return depositStorage.getAllDeposits();
    }

    @Override
    public void submitDeposit(final long depositId, float depositAmount, List<Long> waypointsId,
                              byte[] signatureBytes, final SubmitDepositCallback callback) {
        // The local row is stamped with the amount and current server-format time before the
        // request. The error path does not undo it.
        depositStorage.updateDeposit(depositId, depositAmount,
                TimeUtil.getDateAsServerFormat(System.currentTimeMillis()));

        depositsApi.submitDeposit(depositId, depositAmount, waypointsId, signatureBytes,
                new ResponseCallback() {
                    @Override
                    public void onSuccess(final JSONObject response) {
                        // Success and errors are delivered on the main thread; an error carries
                        // the HTTP status.
                        if (callback != null) {
                            executors.mainThread().execute(() -> callback.onDepositSubmitted(response));
                        }
                    }

                    @Override
                    public void onError(int connectionStatus, int responseCode, String response) {
                        // The log records both codes, but only connectionStatus is passed to the
                        // callback as the error code.
                        BringgLog.error("submitDeposit", "Error submitting deposit id [" + depositId + "], statusCode=" + connectionStatus + ", responseCode=" + responseCode + ", message=" + response);
                        if (callback != null) {
                            executors.mainThread().execute(() -> callback.onDepositSubmitError(depositId, connectionStatus));
                        }
                    }
                });
    }

    @Override
    public void updateDeposit(Deposit deposit) {
        // The amount is rounded to two decimals, half up, before conversion to float: 10.125 is
        // stored as 10.13 and 10.124 as 10.12.
        depositStorage.updateDeposit(deposit.getId(), deposit.getAmount().setScale(2, RoundingMode.HALF_UP).floatValue(),
                deposit.getDepositedAt());
    }
}
