/*
 * Shows a short toast whose text TaskExtensions.getFormattedText builds from the task and the
 * accept_success string resource. Toast needs a looper thread, so this runs where the activity's
 * UI runs.
 */
package taskaccept;

import android.app.Activity;
import android.widget.Toast;

import com.galvoria.client.R;
import com.galvoria.client.util.ext.TaskExtensions;

import evlaria.models.tasks.Task;

/**
 * Tells the driver on the foreground activity that the task was accepted.
 */
public final class AcceptSuccessRunnable implements Runnable {
    public final Activity activity;
    public final Task task;

    public AcceptSuccessRunnable(Activity activity, Task task) {
        this.activity = activity;
        this.task = task;
    }

    @Override
    public final void run() {
        Toast.makeText(activity, TaskExtensions.getFormattedText(task, R.string.accept_success), Toast.LENGTH_SHORT).show();
    }
}
