/*
 * Defines deposit operations: submitting with an asynchronous callback, reading cached deposits,
 * and three fetches marked for worker threads because they may block.
 */
package evlaria.providers;

import androidx.annotation.WorkerThread;

import evlaria.models.Deposit;
import evlaria.models.tasks.NextDepositData;

import java.util.List;

public interface DepositsProvider {
    /**
     * Returns nothing; the outcome arrives only through the callback.
     */
    void submitDeposit(long id, float amount, List<Long> tasksId, byte[] imageData, SubmitDepositCallback callback);

    @WorkerThread
    List<Deposit> getCachedDeposits();

    @WorkerThread
    List<Deposit> fetchOpenDeposits();

    @WorkerThread
    List<Deposit> fetchDoneDeposits();

    @WorkerThread
    NextDepositData fetchNextDepositData();

    void updateDeposit(Deposit deposit);
}
