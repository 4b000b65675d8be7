/*
 * Waits until the question dialog or form fragment has been seen and then until neither is
 * present, and at that point reports finished actions with the stored params.
 */
package com.galvoria.client.ui.activities;

import androidx.fragment.app.FragmentManager;

public class TaskBackStackListener implements FragmentManager.OnBackStackChangedListener {
    public final TaskActivity activity;
    public final TaskActivityParams state;
    public boolean pending;

    public TaskBackStackListener(TaskActivity activity, TaskActivityParams params) {
        this.activity = activity;
        this.state = params;
    }

    @Override
    public void onBackStackChanged() {
        boolean dialogsFragment = activity.getFragmentByTag("QuestionDialog") != null;
        boolean formFragment = activity.getFragmentByTag("FormFragment") != null;
        if (!dialogsFragment && !formFragment) {
            // pending is set once either fragment is seen, so a back-stack change before any has
            // appeared does nothing. After reporting, the listener calls removeBackStackListener
            // on the activity.
            if (pending) {
                state.activity.onActionsFinished(state.task, state.items, state.dataStore);
                activity.removeBackStackListener();
            }
        } else {
            pending = true;
        }
    }
}
