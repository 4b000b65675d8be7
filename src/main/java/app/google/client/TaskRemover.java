/*
 * Removes the stored TaskCompletionSource from owner.b when the observed task completes, whether
 * it succeeded, failed or was cancelled.
 */
package app.google.client;

import androidx.annotation.NonNull;

import com.google.android.gms.common.api.internal.zav;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * Removes a task source from the owner once its task completes.
 */
public final class TaskRemover implements OnCompleteListener {

    public final zav                   owner;
    public final TaskCompletionSource  source;

    public TaskRemover(zav owner, TaskCompletionSource source) {
        this.owner = owner;
        this.source = source;
    }

    /**
     * @inheritDoc
     */
    @Override
    public final void onComplete(@NonNull Task task) {
        // The completed task itself is not inspected; only the stored source is removed.
        owner.b.remove(this.source);
    }
}
