/*
 * Routes a tap on a free task to either the fragment's "not now" handler or its reject handler.
 * The notNow flag given at construction picks the handler, and the task is captured at the same
 * time.
 */
package app.fragments;

import android.view.View;

import com.galvoria.client.ui.fragments.FreeTaskFragment;

import evlaria.models.tasks.Task;

public final class FreeTaskNotNowOrRejectClickListener implements View.OnClickListener {
    public final FreeTaskFragment fragment;
    public final Task task;
    /**
     * True sends taps to onNotNowClicked and false to onRejectClicked. The flag is final, so a
     * listener always takes the same path.
     */
    public final boolean notNow;


    public FreeTaskNotNowOrRejectClickListener(
            FreeTaskFragment fragment,
            boolean notNow,
            boolean flag,
            Task task,
            String text,
            long value) {
        this.fragment = fragment;
        this.notNow = notNow;
        this.task = task;
    }
    @Override
    public final void onClick(View v) {
        if(this.notNow) {
            this.fragment.onNotNowClicked(this.task);
        } else {
            this.fragment.onRejectClicked(this.task);
        }
    }
}
