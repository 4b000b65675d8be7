/*
 * Keeps a thread-safe first-in, first-out queue of pending LongProcessAction callbacks. Actions
 * are appended with addAction and taken in insertion order by getNextActionAndRemove, which
 * returns null once the queue is empty. remove drops one matching entry.
 */
package evlaria.connection.long_process_request.actions;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class LongProcessActionsHolder {

    public final Queue<LongProcessAction> pendingActions = new ConcurrentLinkedQueue<>();

    public void addAction(@NonNull LongProcessAction action) {
        pendingActions.offer(action);
    }

    public void clear() {
        pendingActions.clear();
    }

    @Nullable
    public LongProcessAction getNextActionAndRemove() {
        return pendingActions.poll();
    }

    public void remove(@NonNull LongProcessAction action){
        pendingActions.remove(action);
    }
}
