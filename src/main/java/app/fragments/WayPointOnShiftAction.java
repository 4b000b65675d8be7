/*
 * An action that the waypoint click handler passes to doWhenOnShift, run when execute() is called.
 * Kind 0 asks the listener to start the task, and TaskStartResultCallback then logs the result and
 * refreshes the screen. If a break is active at that moment, the end-break dialog is also shown.
 * Any other kind refreshes the screen, but only for a task that is not free when the configuration
 * does not wait for an accept reply.
 */
package app.fragments;

import com.galvoria.client.ui.activities.BaseActivity;
import com.galvoria.client.ui.fragments.WayPointFragment;
import com.galvoria.client.ui.interfaces.OnShiftExecutable;
import com.galvoria.client.util.ui.dialogs.DialogUtil;

import evlaria.models.tasks.Task;

public final class WayPointOnShiftAction implements OnShiftExecutable {
    /**
     * 0 starts the task. Any other value refreshes, and the click handler uses 1 for a task not
     * yet accepted.
     */
    public final int kind;
    public final WayPointFragment fragment;
    public final Task task;

    public WayPointOnShiftAction(
            WayPointFragment fragment,
            Task task,
            int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.task = task;
    }

    @Override
    public final void execute() {
        switch (kind) {
            case 0:
                {

                    fragment.mListener.tryStartTask(
                            task,
                            new TaskStartResultCallback(fragment)
                    );

                    // The start is requested before the break check, so the end-break dialog
                    // appears whatever the start returns.
                    if (fragment.activeBreak != null) {
                        final long breakId = fragment.activeBreak.getId();

                        // The cast assumes the fragment's host activity is a BaseActivity. The
                        // break actions come from the listener's app SDK instance.
                        DialogUtil.showEndBreakDialog(
                                (BaseActivity) fragment.getActivity(),
                                breakId,
                                fragment.mListener
                                        .getApp()
                                        .getSdkInstance()
                                        .getBreakActions()
                        );
                    }
                }
                break;
            default:
                {

                    // Free tasks, or a configuration that waits for the accept reply, get no
                    // refresh here.
                    if (!task.isFree() && !fragment.mListener.getConfig().isWaitForAcceptReply()) {
                        fragment.refresh();
                    }
                }
        }
    }
}
