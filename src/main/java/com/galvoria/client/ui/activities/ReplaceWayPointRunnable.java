/*
 * A runnable that replaces the task screen's waypoint fragment, using the position and offset
 * captured when it was built.
 */
package com.galvoria.client.ui.activities;

public final class ReplaceWayPointRunnable implements Runnable {
    public final TaskActivity activity;
    public final long position;
    public final long offset;

    public ReplaceWayPointRunnable(TaskActivity activity, long position, long offset) {
        this.activity = activity;
        this.position = position;
        this.offset = offset;
    }

    @Override
    public final void run() {
        // When the activity is not in the foreground, the run does nothing and the replacement is
        // dropped.
        if (activity.isInForeground()) {
            activity.replaceWayPointFragment(position, offset);
        }
    }
}
