/*
 * Supplies a non-null DepositStorage to callers that need one.
 */
package evlaria.providers;

import androidx.annotation.NonNull;

import evlaria.storage.db.DepositStorage;

public interface DepositStorageProvider {
    @NonNull
    DepositStorage getDepositStorage();
}
