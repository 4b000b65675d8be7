/*
 * Handles two kinds of tap on the waypoint screen, chosen by constructor: the task action button
 * (kind 0) and the customer line (kind 1). For the button, a task not yet accepted gets
 * WayPointOnShiftAction kind 1. A started task gets DismissTaskAction, after the check button is
 * briefly disabled. A task that is neither started nor future gets WayPointOnShiftAction kind 0.
 * Each of these actions goes through the listener's doWhenOnShift. The customer line hands its
 * TextView and the waypoint to onCallCustomer. Both kinds do nothing while the fragment has no
 * listener.
 */
package app.fragments;

import android.view.View;
import android.widget.TextView;

import com.galvoria.client.ui.activities.DismissTaskAction;
import com.galvoria.client.ui.fragments.WayPointFragment;

import app.database.UiActionRunnable;

import evlaria.models.tasks.Task;
import evlaria.models.tasks.Waypoint;

public final class WayPointTaskClickListener implements View.OnClickListener {
    /**
     * Set only by the constructors: 0 for the task button, 1 for the customer line.
     */
    public final int kind;
    public final WayPointFragment fragment;
    /**
     * Holds a Task for kind 0 or a TextView for kind 1, and onClick casts it by kind.
     */
    public final Object task;
    public final Waypoint waypoint;

    public WayPointTaskClickListener(
            WayPointFragment fragment,
            Task task,
            Waypoint waypoint) {
        this.kind = 0;
        this.fragment = fragment;
        this.task = task;
        this.waypoint = waypoint;
    }

    public WayPointTaskClickListener(
            WayPointFragment fragment,
            TextView topLineTv,
            Waypoint waypoint) {
        this.kind = 1;
        this.fragment = fragment;
        this.task = topLineTv;
        this.waypoint = waypoint;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0: {
                Task task = (Task) this.task;

                WayPointFragment.WayPointFragmentInteractionListener mListener = fragment.mListener;
                if (mListener != null) {
                    task.getStatus();
                    // Acceptance is checked first, so a task that is not accepted never reaches
                    // the dismiss or start paths.
                    if (!task.isAccepted()) {
                        mListener.doWhenOnShift(new WayPointOnShiftAction(fragment, task, 1));
                        return;
                    }
                    if (task.isStarted()) {
                        waypoint.getStatus();
                        // The button is disabled only if the waypoint is not checked in and the
                        // button is currently enabled. A tap while it is already disabled skips
                        // this step but still queues the dismissal below.
                        if (!waypoint.isCheckedIn() && fragment.checkButton.isEnabled()) {
                            fragment.checkButton.setEnabled(false);
                            final long UI_DISABLE_TIME = 800; // Prevent double click
                            // postDelayed runs the UiActionRunnable on the button's UI thread 800
                            // ms later.
                            fragment.checkButton.postDelayed(new UiActionRunnable(fragment.checkButton), UI_DISABLE_TIME);
                        }
                        // Queued on every tap of a started task, whether or not the button was
                        // disabled above.
                        mListener.doWhenOnShift(new DismissTaskAction(fragment, mListener));

                    } else {
                        // An accepted task that is not started but is in the future gets no action
                        // on tap.
                        if (!task.isFuture()) {
                            mListener.doWhenOnShift(new WayPointOnShiftAction(fragment, task, 0));
                        }
                    }
                }
                return;
            }
            default: {
                TextView topLineTv = (TextView) this.task;

                final WayPointFragment.WayPointFragmentInteractionListener mListener = fragment.mListener;
                // Without a listener, the tap on the customer line does nothing.
                if (mListener != null) {
                    mListener.onCallCustomer(topLineTv, waypoint);
                }
            }
        }
    }
}
