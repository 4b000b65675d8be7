/*
 * When a pending task action completes, refreshes the waypoint pager if its fragment is attached,
 * then clears the activity's pending callback by passing null; cancellation does nothing.
 */
package com.galvoria.client.ui.activities;

import com.galvoria.client.ui.fragments.WaypointPagerFragment;
import com.galvoria.client.ui.interfaces.PendingActionCallback;

public class TaskActionCallback3 implements PendingActionCallback {
    public final TaskActivity activity;

    public TaskActionCallback3(TaskActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActionDone() {
        WaypointPagerFragment waypointPagerFragment = this.activity.getWayPointPagerFragment();
        // The isAdded check avoids refreshing a fragment that is not attached to the activity.
        if (waypointPagerFragment != null && waypointPagerFragment.isAdded()) {
            waypointPagerFragment.refreshFragments();
        }
        TaskActivity.resetPendingCallback(this.activity, null);
    }

    @Override
    public void onActionCanceled() {
    }
}
