package app.google.client;

import android.os.Message;

import androidx.annotation.WorkerThread;

import com.google.android.gms.common.api.internal.zaaf;
import com.google.android.gms.common.api.internal.zaaz;

/**
 * A task that runs its work while holding the owner's lock.
 */
public abstract class LockedTask implements Runnable {

    public final zaaf owner;

    /**
     * The task argument is not kept.
     */
    public LockedTask(zaaf owner, AvailabilityCancelTask task) {
        this.owner = owner;
    }

    /**
     * @inheritDoc
     */
    @Override
    @WorkerThread
    public void run() {
        owner.b.lock();
        try {
            // Checked after taking the lock so an interrupted task does no work; this also clears
            // the interrupt flag.
            if (Thread.interrupted()) {
                return;
            }

            executeTask();
        } catch (final RuntimeException ex) {
            zaaz manager = owner.a;
            Message message = manager.e.obtainMessage(2, ex);
            manager.e.sendMessage(message);
        } finally {
            owner.b.unlock();
        }
    }

    /**
     * Performs the work of this task; called with the owner's lock held.
     */
    @WorkerThread
    public abstract void executeTask();
}
