/*
 * Executable with two behaviours chosen by the constructor. For the future tasks screen it shows
 * progress and asks the SDK task fetcher for future tasks, passing the activity itself to the
 * fetcher. For a waypoint fragment it opens the inventory update screen with a null argument. The
 * target field holds whichever object was passed and is cast back according to kind.
 */
package com.galvoria.client.ui.activities;

import com.galvoria.client.ui.fragments.WayPointFragment;
import com.galvoria.client.ui.interfaces.OnShiftExecutable;

public final class ShiftExecutable implements OnShiftExecutable {
    // 0: load future tasks, 1: open the inventory update screen
    public final int kind;
    public final Object target;

    public ShiftExecutable(FutureTasksActivity futureTasksActivity) {
        kind = 0;
        this.target = futureTasksActivity;
    }

    public ShiftExecutable(WayPointFragment wayPointFragment) {
        kind = 1;
        this.target = wayPointFragment;
    }

    @Override
    public final void execute() {
        switch (kind) {
            case 0:
                {
                    FutureTasksActivity futureTasksActivity = (FutureTasksActivity) this.target;
                    // Progress is turned on before the fetch is started.
                    futureTasksActivity.showProgress(true);
                    futureTasksActivity.getApp().getSdkInstance().getTaskFetcher().getFutureTasks(futureTasksActivity);
                    return;
                }
            default:
                {
                    WayPointFragment wayPointFragment = (WayPointFragment) this.target;
                    wayPointFragment.startUpdateInventoryActivity(null);
                    return;
                }
        }
    }
}
