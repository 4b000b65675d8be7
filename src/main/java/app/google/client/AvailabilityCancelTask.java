package app.google.client;

import com.google.android.gms.common.api.internal.zaaf;

/**
 * Task which cancels the availability error notifications of the owner.
 */
public final class AvailabilityCancelTask implements Runnable {

    /**
     * The target supplies both the availability helper (d) and the argument (c) to cancel with.
     */
    public final zaaf target;

    public AvailabilityCancelTask(zaaf target) {
        this.target = target;
    }

    @Override
    public final void run() {
        // Copied into a local so both fields are read from the same reference.
        zaaf target = this.target;
        target.d.cancelAvailabilityErrorNotifications(target.c);
    }
}
