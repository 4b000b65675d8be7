/*
 * Forwards a click on an achievements row to the adapter's item-selected listener, with the row
 * position fixed when this listener was built.
 */
package com.galvoria.client.ui.adapters;

import android.view.View;

public class AchievementClickListener implements View.OnClickListener {
    public final AchievementsListAdapter adapter;
    public final int position;

    public AchievementClickListener(AchievementsListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Read at click time; with no listener set, the click is ignored.
        AchievementsListAdapter.OnItemSelectedListener itemSelectedListener = adapter.itemSelectedListener;
        if (itemSelectedListener != null) {
            itemSelectedListener.onItemSelected(position);
        }
    }
}
