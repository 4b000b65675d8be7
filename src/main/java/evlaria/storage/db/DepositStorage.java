/*
 * Declares storage for deposits and related tasks: adding deposits, updating one by id, listing
 * deposits as open, done or all, and clearing the open or done ones.
 */
package evlaria.storage.db;

import androidx.annotation.NonNull;

import evlaria.models.Deposit;
import evlaria.models.tasks.Task;

import java.util.List;

public interface DepositStorage {

    void addDeposits(List<Deposit> deposits);

    void updateDeposit(long depositId, float amount, String comment);

    @NonNull
    List<Task> getTasksWithPendingCash();

    @NonNull
    List<Deposit> getOpenDeposits();

    @NonNull
    List<Deposit> getAllDeposits();

    @NonNull
    List<Deposit> getDoneDeposits();

    @NonNull
    List<Task> getTasksAvailableForDeposit();

    void clearOpenDeposits();

    void clearDoneDeposits();
}
