/*
 * Handles the server's answer to assigning a delivery block at a given adapter position in
 * DeliveryBlocksActivity. On success it marks the calendar day, updates the row from the returned
 * block, clears the row's pending state, raises the per-day count in blockPositions and re-enables
 * the display toggle. When calendar sync is off, it then either asks through CalendarUpdateDialog
 * or adds the block to the device calendar, depending on a saved preference. On failure it shows a
 * toast and clears the pending state. Both paths stop early if the activity is finishing.
 */
package com.galvoria.client.ui.activities;

import android.graphics.Color;
import android.util.Log;
import android.widget.Toast;

import com.github.sundeepk.compactcalendarview.domain.Event;
import com.galvoria.client.R;
import com.galvoria.client.ui.dialogs.CalendarUpdateDialog;
import com.galvoria.client.ui.preferences.DeliveryBlocksSaveOptionListPreference;
import com.galvoria.client.util.ui.toasts.ToastUtil;

import evlaria.contents.Callback;
import evlaria.models.DeliveryBlock;
import evlaria.util.event.EventObserver;

import java.util.Date;
import java.util.List;

public class AssignDeliveryBlockCallback implements Callback {
    public final DeliveryBlocksActivity activity;
    /**
     * Adapter index of the block being assigned; both callbacks read and redraw the row at this
     * index.
     */
    public final int position;

    public AssignDeliveryBlockCallback(DeliveryBlocksActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onResult(Object result) {
        DeliveryBlock updatedBlock = (DeliveryBlock) result;
        if (activity.isFinishing()) {
            return;
        }

        DeliveryBlock deliveryBlock = activity.adapter.getItem(position);
        if (deliveryBlock == null) {
            Log.e(DeliveryBlocksActivity.TAG, "assignToDeliveryBlock.onResult deliveryBlock=null");
            return;
        }

        Date date = new Date(deliveryBlock.getStartMs());
        List<Event> events = activity.calendarView.getEvents(date);
        // A marker is added only when the day has exactly one event, so a day that already has two
        // or more events gets no further marker.
        if (events.size() == 1) {
            Event deliveryBlockEvent = new Event(Color.LTGRAY, deliveryBlock.getStartMs());
            activity.calendarView.addEvent(deliveryBlockEvent);
        }

        activity.adapter.removeFromPending(position);
        // The existing row object is updated in place from the server's block rather than
        // replaced, and notifyItemChanged then redraws just that row.
        activity.adapter.getItem(position).copy(updatedBlock);
        activity.adapter.notifyItemChanged(position);

        String key = DeliveryBlockFormatter.formatDay(deliveryBlock, activity.dayFormat);
        // Counts assigned blocks per formatted day; for example, a count of 2 for a day becomes 3
        // here.
        int counter = activity.blockPositions.get(key);
        counter++;
        activity.blockPositions.put(key, counter);
        activity.displayModeToggle.setEnabled(true);
        activity.weekCalendarView.notifyDateChange();

        // When isSyncEnabled is set, no dialog is shown and no calendar write happens here.
        if (activity.isSyncEnabled) {
            return;
        }

        int saveOption = activity.getApp()
                .getSharedPreferencesWrapper()
                .getInt("pref_key_save_delivery_blocks_to_calendar_int", DeliveryBlocksSaveOptionListPreference.DELIVERY_BLOCKS_OPTION_CANCEL);

        // 2: ask the user, 0: update the calendar without asking
        if (saveOption == DeliveryBlocksSaveOptionListPreference.DELIVERY_BLOCKS_OPTION_CANCEL) {
            CalendarUpdateDialog dialog = new CalendarUpdateDialog();
            // This assign path passes action code 0 to DeliveryBlockSaveAction; the unassign path
            // passes 1.
            dialog.getAction().observe(activity, new EventObserver<>(new DeliveryBlockSaveAction(activity, deliveryBlock, 0)));
            dialog.show(activity.getSupportFragmentManager(), "UpdateCalendarDialog");
        } else if (saveOption == DeliveryBlocksSaveOptionListPreference.DELIVERY_BLOCKS_OPTION_YES) {
            activity.addToCalendar(deliveryBlock);
        }
    }

    @Override
    public void onError(Throwable throwable) {
        if (activity.isFinishing()) {
            return;
        }
        ToastUtil.showToast(activity, R.string.delivery_block_accept_error, Toast.LENGTH_SHORT);
        activity.displayModeToggle.setEnabled(true);
        activity.adapter.removeFromPending(position);
        activity.adapter.notifyItemChanged(position);
    }
}
