/*
 * Sends a tap to the free task fragment as a rejection of the task captured at construction.
 */
package app.fragments;

import android.view.View;

import com.galvoria.client.ui.fragments.FreeTaskFragment;

import evlaria.models.tasks.Task;

public final class FreeTaskRejectClickListener implements View.OnClickListener {
    public final FreeTaskFragment fragment;
    public final Task task;

    public FreeTaskRejectClickListener(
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
        // Behaves like FreeTaskNotNowOrRejectClickListener built with notNow set to false.
        this.fragment.onRejectClicked(this.task);
    }
}
