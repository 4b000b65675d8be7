/*
 * Keeps the delivery blocks screen in step with its month calendar. A tapped day, or the first day
 * of a newly scrolled month, becomes the selected date, the week view is told the date changed,
 * and the list scrolls to that date.
 */
package com.galvoria.client.ui.activities;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;

import java.util.Date;

public class DeliveryBlocksCalendarListener implements CompactCalendarView.CompactCalendarViewListener {
    public final DeliveryBlocksActivity activity;

    public DeliveryBlocksCalendarListener(DeliveryBlocksActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDayClick(Date dateClicked) {
        // Nothing happens until the blocks have loaded.
        if (activity.deliveryBlocks == null) {
            return;
        }
        activity.setDateSelected(dateClicked.getTime());
        activity.weekCalendarView.notifyDateChange();
        activity.scrollToDate(dateClicked.getTime());
    }

    @Override
    public void onMonthScroll(Date firstDayOfNewMonth) {
        if (activity.deliveryBlocks == null) {
            return;
        }
        activity.setDateSelected(firstDayOfNewMonth.getTime());
        activity.weekCalendarView.notifyDateChange();
        activity.scrollToDate(firstDayOfNewMonth.getTime());
    }
}
