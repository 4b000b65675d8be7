/*
 * A next-waypoint callback that, when the fragment moves on, calls the activity's checkout with
 * the task and waypoint captured at construction, whatever waypoint is current by then.
 */
package com.galvoria.client.ui.activities;

import com.galvoria.client.ui.fragments.WayPointFragment;

import evlaria.models.tasks.Task;
import evlaria.models.tasks.Waypoint;

public class CheckoutNextWayPointCallback extends WayPointFragment.NextWayPointActionCallback {

    public final TaskActivity activity;
    public final Task task;
    public final Waypoint waypoint;

    public CheckoutNextWayPointCallback(TaskActivity activity, Task task, Waypoint waypoint) {
        this.activity = activity;
        this.task = task;
        this.waypoint = waypoint;
    }

    @Override
    public void onNext() {
        activity.checkout(task, waypoint);
    }
}
