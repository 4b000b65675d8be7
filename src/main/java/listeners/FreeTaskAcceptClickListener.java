/*
 * Click listener that keeps only the fragment and task it was built with; a click hands that task,
 * with the clicked view's context, to the fragment's onAcceptClicked.
 */
package listeners;

import android.view.View;

import com.galvoria.client.ui.fragments.FreeTaskFragment;

import evlaria.models.tasks.Task;

/**
 * Accept button of a free-task alert; the flag, text and id arguments are not used.
 */
public final class FreeTaskAcceptClickListener implements View.OnClickListener {
    public final FreeTaskFragment fragment;
    public final Task task;

    public FreeTaskAcceptClickListener(FreeTaskFragment fragment, boolean allowNotNow, boolean allowReject,
                                       Task task, String text, long taskId) {
        this.fragment = fragment;
        // The Task object is kept and the separate taskId is not, so the click always uses the
        // object passed in.
        this.task = task;
    }

    @Override
    public final void onClick(View v) {
        fragment.onAcceptClicked(v.getContext(), task);
    }
}
