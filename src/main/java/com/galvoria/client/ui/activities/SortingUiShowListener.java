/*
 * A dialog show listener that calls the list activity's setSortingUi every time the dialog
 * appears, so the sorting controls are set up on each showing.
 */
package com.galvoria.client.ui.activities;

import android.content.DialogInterface;

public final class SortingUiShowListener implements DialogInterface.OnShowListener {

    public final BaseTasksListActivity activity;

    public SortingUiShowListener(BaseTasksListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShow(final DialogInterface dialog) {
        activity.setSortingUi();
    }
}
