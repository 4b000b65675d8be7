/*
 * Receives a loaded list of deposits, refreshes the activity's cached deposits from its deposit
 * manager, and then passes the same list on to an optional inner callback. The cache is written
 * before the inner callback runs, so that callback already sees the new cache.
 */
package app.deposits;

import com.galvoria.client.controllers.DepositManager;
import com.galvoria.client.ui.deposits.DepositsActivity;

import java.util.List;

public final class CachedDepositsCallback implements DepositManager.DepositsLoadedCallback {
    /**
     * Chooses a branch in onDepositsRetrieved. Any value other than 0 takes the default branch.
     */
    public final int mode;
    public final DepositsActivity activity;
    /**
     * May be null. In that case only the cache refresh happens.
     */
    public final DepositManager.DepositsLoadedCallback callback;

    public CachedDepositsCallback(DepositsActivity depositsActivity, DepositManager.DepositsLoadedCallback depositsLoadedCallback, int mode) {
        this.mode = mode;
        this.activity = depositsActivity;
        this.callback = depositsLoadedCallback;
    }

    @Override
    public final void onDepositsRetrieved(List list) {
        // Both branches refresh the cache from the manager rather than from list, then forward
        // list unchanged.
        switch (mode) {
            case 0: {
                activity.cachedDeposits = activity.depositManager.getCachedDeposits();
                if (callback != null) {
                    callback.onDepositsRetrieved(list);
                }
                return;
            }
            default: {
                activity.cachedDeposits = activity.depositManager.getCachedDeposits();
                if (callback != null) {
                    callback.onDepositsRetrieved(list);
                }
                return;
            }
        }
    }
}
