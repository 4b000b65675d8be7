/*
 * Sends a tap to the free task fragment as a "not now" choice for a task.
 */
package app.fragments;

import android.view.View;

import com.galvoria.client.ui.fragments.FreeTaskFragment;

import evlaria.models.tasks.Task;

public final class FreeTaskNotNowClickListener implements View.OnClickListener {
    public final FreeTaskFragment fragment;
    public final Task task;


    /**
     * Only the fragment and the task are kept as fields.
     */
    public FreeTaskNotNowClickListener(
            FreeTaskFragment fragment,
            boolean notNow,
            boolean flag,
            Task task,
            String text,
            long value) {
        this.fragment = fragment;
        this.task = task;
    }
    @Override
    public final void onClick(View v) {
        // Uses the task captured when the listener was built. It is not looked up again at tap
        // time.
        this.fragment.onNotNowClicked(this.task);
    }
}
