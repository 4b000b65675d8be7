/*
 * On a click, stops any list scroll in progress and expands the app bar with animation.
 */
package com.galvoria.client.ui.activities;

import android.view.View;

public class DeliveryBlocksClickListener implements View.OnClickListener {
    public final DeliveryBlocksActivity activity;

    public DeliveryBlocksClickListener(DeliveryBlocksActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.recyclerView.stopScroll();
        activity.appBarLayout.setExpanded(true, true);
    }
}
