/*
 * Removes one pending result from owner.a when it completes, ignoring the status it completed
 * with.
 */
package app.google.client;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;
import com.google.android.gms.common.api.internal.zav;

/**
 * Removes statuses from the manager.
 */
public final class StatusResultRemover implements PendingResult.StatusListener {

    public final zav     owner;
    public final BasePendingResult result;

    public StatusResultRemover(zav owner, BasePendingResult result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public final void onComplete(Status status) {
        // The same result passed to the constructor is removed.
        this.owner.a.remove(this.result);
    }
}
