/*
 * Shows the list activity's progress indicator and then asks the SDK task fetcher for open tasks,
 * as an action run under the on-shift contract.
 */
package com.galvoria.client.ui.activities;

import com.galvoria.client.ui.interfaces.OnShiftExecutable;

public final class FetchOpenTasksAction implements OnShiftExecutable {

    public final BaseTasksListActivity activity;

    public FetchOpenTasksAction(BaseTasksListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void execute() {
        activity.showProgress(true);
        activity.getApp().getSDKClientInstance().getTaskFetcher().getOpenTasks();
    }
}
