/*
 * Handles the server's answer to unassigning a delivery block at an adapter position in
 * DeliveryBlocksActivity. On success it updates the row from the returned block, lowers the day's
 * count in blockPositions and drops the day's calendar marker once that count reaches zero. Then,
 * when sync is off, it either asks through CalendarUpdateDialog or removes the block from the
 * device calendar according to the saved preference. On error it clears the pending state and
 * either marks the block locked or shows a toast.
 */
package com.galvoria.client.ui.activities;

import android.util.Log;
import android.widget.Toast;

import com.github.sundeepk.compactcalendarview.domain.Event;
import com.galvoria.client.R;
import com.galvoria.client.ui.dialogs.CalendarUpdateDialog;
import com.galvoria.client.ui.preferences.DeliveryBlocksSaveOptionListPreference;
import com.galvoria.client.util.ui.toasts.ToastUtil;

import evlaria.contents.Callback;
import evlaria.contents.DeliveryBlockLockedException;
import evlaria.models.DeliveryBlock;
import evlaria.util.event.EventObserver;

import java.util.Date;
import java.util.List;

public class UnassignDeliveryBlockCallback implements Callback {
    public final DeliveryBlocksActivity activity;
    public final int position;

    public UnassignDeliveryBlockCallback(DeliveryBlocksActivity activity, int position) {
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
            Log.e(DeliveryBlocksActivity.TAG, "unassignToDeliveryBlock.onResult deliveryBlock=null");
            return;
        }

        activity.adapter.removeFromPending(position);
        activity.adapter.getItem(position).copy(updatedBlock);
        activity.adapter.notifyItemChanged(position);

        String key = DeliveryBlockFormatter.formatDay(deliveryBlock, activity.dayFormat);
        // For example, a count of 1 becomes 0, which is the only case that triggers the marker
        // check below.
        int positionsCount = activity.blockPositions.get(key);
        positionsCount--;
        activity.blockPositions.put(key, positionsCount);
        if (positionsCount == 0) {
            Date date = new Date(deliveryBlock.getStartMs());
            List<Event> events = activity.calendarView.getEvents(date);
            // Only a day with exactly two events loses one, and the event at index 1 is the one
            // removed; any other event count leaves the calendar unchanged.
            if (events.size() == 2) {
                // Remove DeliveryBlock marker on last deliveryBlock
                activity.calendarView.removeEvent(events.get(1));
            }
        }
        activity.displayModeToggle.setEnabled(true);
        activity.weekCalendarView.notifyDateChange();

        if (activity.isSyncEnabled) {
            return;
        }

        int saveOption = activity.getApp()
                .getSharedPreferencesWrapper()
                .getInt("pref_key_save_delivery_blocks_to_calendar_int", DeliveryBlocksSaveOptionListPreference.DELIVERY_BLOCKS_OPTION_CANCEL);

        // 2: ask the user, 0: update the calendar without asking
        if (saveOption == DeliveryBlocksSaveOptionListPreference.DELIVERY_BLOCKS_OPTION_CANCEL) {
            CalendarUpdateDialog dialog = new CalendarUpdateDialog();
            // Action code 1 marks the unassign path for DeliveryBlockSaveAction; the assign path
            // passes 0.
            dialog.getAction().observe(activity, new EventObserver<>(new DeliveryBlockSaveAction(activity, deliveryBlock, 1)));
            dialog.show(activity.getSupportFragmentManager(), "UpdateCalendarDialog");
        } else if (saveOption == DeliveryBlocksSaveOptionListPreference.DELIVERY_BLOCKS_OPTION_YES) {
            activity.removeFromCalendar(deliveryBlock);
        }
    }

    @Override
    public void onError(Throwable throwable) {
        if (activity.isFinishing()) {
            return;
        }

        DeliveryBlock deliveryBlock = activity.adapter.getItem(position);
        // Unlike the assign callback's onError, a missing row here returns before the toggle is
        // re-enabled and the pending state is cleared.
        if (deliveryBlock == null) {
            Log.e(DeliveryBlocksActivity.TAG, "unassignToDeliveryBlock.onError deliveryBlock=null");
            return;
        }

        activity.displayModeToggle.setEnabled(true);
        activity.adapter.removeFromPending(position);
        activity.adapter.notifyItemChanged(position);

        // A locked-block error updates the row object in place and redraws it without a toast;
        // every other error shows the generic toast.
        if (throwable instanceof DeliveryBlockLockedException) {
            deliveryBlock.setLocked(true);
            activity.adapter.notifyItemChanged(position);
        } else {
            ToastUtil.showToast(activity, R.string.delivery_block_accept_error, Toast.LENGTH_SHORT);
        }
    }
}
