/*
 * Keeps the week-calendar strip in step with the app bar's scroll offset, sliding it in or out
 * once per state change.
 */
package com.galvoria.client.ui.activities;

import com.google.android.material.appbar.AppBarLayout;

public class DeliveryBlocksAppBarOffsetListener implements AppBarLayout.OnOffsetChangedListener {
    public final DeliveryBlocksActivity activity;

    public DeliveryBlocksAppBarOffsetListener(DeliveryBlocksActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Treated as expanded only when verticalOffset is exactly -calendarCollapsedOffset (for
        // example, 300 gives -300). isCalendarExpanded keeps the animation from restarting on each
        // offset callback, and any other offset slides the container up by the activity's minimum
        // height.
        if (verticalOffset + activity.calendarCollapsedOffset == 0) {
            if (!activity.isCalendarExpanded) {
                activity.isCalendarExpanded = true;
                activity.weekCalendarContainer.animate().translationY(0).setDuration(DeliveryBlocksActivity.WEEK_ANIM_DURATION);
            }
        } else if (activity.isCalendarExpanded) {
            activity.isCalendarExpanded = false;
            activity.weekCalendarContainer.animate()
                    .translationY(-activity.getMinimumHeight())
                    .setDuration(DeliveryBlocksActivity.WEEK_ANIM_DURATION);
        }
    }
}
