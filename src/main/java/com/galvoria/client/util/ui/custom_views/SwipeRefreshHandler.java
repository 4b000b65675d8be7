/*
 * Handles a pull on a CustomSwipeRefreshLayout. It requires the layout to have its foreground
 * context, logs the pull, and then, depending on the layout's status and force flag, either
 * fetches, fetches after stopping the spinner, or only stops the spinner.
 */
package com.galvoria.client.util.ui.custom_views;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import evlaria.logging.BringgLog;

public class SwipeRefreshHandler implements SwipeRefreshLayout.OnRefreshListener {
    public final CustomSwipeRefreshLayout layout;

    public SwipeRefreshHandler(CustomSwipeRefreshLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onRefresh() {
        if (layout.foregroundContext == null) {
            throw new RuntimeException("You must call setForegroundAwareContext()");
        }

        BringgLog.info("SwipeRefreshLayout", "driver swiped to refresh tasks");

        int pullStatus = layout.getRefreshAllowedStatus();

        // A forced pull or an OK status fetches and leaves the refreshing state unchanged.
        if (layout.forceRefreshing || pullStatus == 0) {
            layout.getTasksFromRemote();
        } else if (pullStatus == REFRESH_PULL_STATUS_DRIVER_OFF_SHIFT) {
            // Off shift still fetches, but clears the spinner first; offline clears it without
            // fetching.
            layout.setRefreshing(false);
            layout.getTasksFromRemote();
        } else if (pullStatus == REFRESH_PULL_STATUS_STATUS_OFFLINE) {
            BringgLog.warn("SwipeRefreshLayout", "refresh - no connection");
            layout.setRefreshing(false);
        }
    }

    private static final int REFRESH_PULL_STATUS_DRIVER_OFF_SHIFT = 1;
    private static final int REFRESH_PULL_STATUS_STATUS_OFFLINE = 2;
}
