/*
 * Links the run chooser's swipe-to-refresh gesture to reloading its runs, once for every refresh
 * the gesture triggers.
 */
package com.galvoria.client.ui.activities;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class RunChooserRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final RunChooserActivity activity;

    @Override // androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener
    public final void onRefresh() {
        this.activity.loadRuns();
    }

    public RunChooserRefreshListener(RunChooserActivity activity) {
        this.activity = activity;
    }
}
