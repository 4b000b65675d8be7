/*
 * Receives the outcome of a manual task start from the waypoint screen. It records the outcome
 * with ActionMonitor as a start user action that includes the result's text, then refreshes the
 * waypoint fragment so the screen matches the task's new state.
 */
package app.fragments;

import com.galvoria.client.controllers.actions.task.start.AppTaskStartResult;
import com.galvoria.client.logging.ActionMonitor;
import com.galvoria.client.ui.fragments.WayPointFragment;

import evlaria.content.ResultCallback;

public final class TaskStartResultCallback implements ResultCallback {

    public final WayPointFragment fragment;

    public TaskStartResultCallback(WayPointFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResult(Object result) {
        {
            // The result arrives untyped. A value of another type would throw here, before the log
            // and the refresh.
            AppTaskStartResult appTaskStartResult = (AppTaskStartResult) result;

            ActionMonitor.getInstance().onAction(
                    ActionMonitor.UserAction.start,
                    "waypoint fragment manual start task result=" + appTaskStartResult
            );
        }
        // Refresh runs for every result that reaches this line, whatever the outcome of the start
        // was.
        this.fragment.refresh();
    }
}
