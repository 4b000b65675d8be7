/*
 * Sets the activity's top notification view to GONE, so it also gives up its layout space, which
 * INVISIBLE would keep.
 */
package runnables;

import android.view.View;

import com.galvoria.client.ui.activities.TaskListActivity;

/**
 * Hides the task list's top banner again after it has been shown for a while.
 */
public final class HideTopNotificationRunnable implements Runnable {
    public final TaskListActivity activity;

    public HideTopNotificationRunnable(TaskListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // A null view field makes the run a no-op.
        if (activity.topNotificationView != null) {
            activity.topNotificationView.setVisibility(View.GONE);
        }
    }
}
