/*
 * Removes a finished pending result from the manager's collection a; callers reach it through the
 * ResultRemoval interface.
 */
package app.google.client;

import com.google.android.gms.common.api.internal.BasePendingResult;
import com.google.android.gms.common.api.internal.zaco;

/**
 * Removes pending results from a manager.
 */
public final class PendingResultRemover implements ResultRemoval {

    public final zaco manager;

    public PendingResultRemover(zaco manager) {
        this.manager = manager;
    }

    @Override
    public final void removeResult(final BasePendingResult<?> result) {
        manager.a.remove(result);
    }
}
