/*
 * Fills the delivery blocks screen once the blocks have loaded, or shows an error toast and leaves
 * the screen when loading fails. On success it sorts the blocks by start time, stores a copy and
 * hands the blocks to the adapter. It selects the earliest block's day, and marks days on the
 * month calendar: one theme-coloured event per day with blocks, and one event with a fixed colour
 * per day with a registered block. Per-day counts of registered blocks are kept in the activity's
 * blockPositions map. Results that arrive while the activity is finishing or in the background are
 * dropped.
 */
package com.galvoria.client.ui.activities;

import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.github.sundeepk.compactcalendarview.domain.Event;
import com.galvoria.client.R;
import com.galvoria.client.controllers.ColorManager;
import com.galvoria.client.util.Utils;
import com.galvoria.client.util.ui.toasts.ToastUtil;

import evlaria.contents.Callback;
import evlaria.models.DeliveryBlock;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.dispatch.SortComparator;

public class DeliveryBlocksLoadCallback implements Callback {
    public final DeliveryBlocksActivity deliveryBlocksActivity;

    public DeliveryBlocksLoadCallback(DeliveryBlocksActivity deliveryBlocksActivity) {
        this.deliveryBlocksActivity = deliveryBlocksActivity;
    }

    @Override
    public void onError(Throwable th) {
        // Once the activity is finishing or in the background, no toast is shown and no back
        // navigation happens.
        if (this.deliveryBlocksActivity.isFinishing() || !this.deliveryBlocksActivity.isInForeground()) {
            return;
        }
        ToastUtil.showToast(this.deliveryBlocksActivity, R.string.delivery_blocks_loading_error, Toast.LENGTH_SHORT);
        this.deliveryBlocksActivity.onBackPressed();
    }

    @Override
    public void onResult(@NonNull Object result) {
        List list = (List) result;
        // The same guard runs before the list is touched, so a late result leaves the activity's
        // state unchanged.
        if (this.deliveryBlocksActivity.isFinishing() || !this.deliveryBlocksActivity.isInForeground()) {
            return;
        }
        // The received list is sorted in place before it is copied, so the stored copy and the
        // adapter both get blocks in start-time order.
        Collections.sort(list, SortComparator.BLOCK_START_TIME);
        this.deliveryBlocksActivity.deliveryBlocks = new ArrayList<>(list);
        this.deliveryBlocksActivity.adapter.addAll(list);
        // The day format must be set before the marking loops below, which build their day keys
        // with it; "dd/MM/yy" gives one key per calendar day.
        this.deliveryBlocksActivity.dayFormat = new SimpleDateFormat("dd/MM/yy", Locale.getDefault());
        // An empty list selects the current time; otherwise the earliest block's start is
        // selected, since the list is already sorted.
        this.deliveryBlocksActivity.setDateSelected(list.isEmpty() ? new Date().getTime() : ((DeliveryBlock) list.get(0)).getStartMs());
        this.deliveryBlocksActivity.calendarView.setCurrentDate(this.deliveryBlocksActivity.dateSelected.toDate());
        this.deliveryBlocksActivity.calendarView.setDayColumnNames(Utils.getWeekDayNames());
        this.deliveryBlocksActivity.calendarView.displayOtherMonthDays(true);
        // Mark every day that has at least one block
        for (int i = 0; i < list.size(); i++) {
            String day = DeliveryBlockFormatter.formatDay((DeliveryBlock) list.get(i), this.deliveryBlocksActivity.dayFormat);
            // Only the first block of each day adds an event and seeds the day's count at 0; later
            // blocks on the same day find the key and are skipped.
            if (!this.deliveryBlocksActivity.blockPositions.containsKey(day)) {
                this.deliveryBlocksActivity.calendarView.addEvent(new Event(ColorManager.INSTANCE.getThemeColor(), ((DeliveryBlock) list.get(i)).getStartMs()));
                this.deliveryBlocksActivity.blockPositions.put(DeliveryBlockFormatter.formatDay((DeliveryBlock) list.get(i), this.deliveryBlocksActivity.dayFormat), Integer.valueOf(0));
            }
        }
        // Count registered blocks per day and mark the day on its first one
        for (int i = 0; i < list.size(); i++) {
            if (((DeliveryBlock) list.get(i)).isRegistered()) {
                String day = DeliveryBlockFormatter.formatDay((DeliveryBlock) list.get(i), this.deliveryBlocksActivity.dayFormat);
                // The first loop gave every block's day a key, so the lookup here always finds a
                // count.
                int count = this.deliveryBlocksActivity.blockPositions.get(day).intValue() + 1;
                // put returns the previous count, so the event is added only when it was 0. For
                // two registered blocks on one day, the first put returns 0 and adds the event,
                // the second returns 1 and adds none, and the count ends at 2.
                if (this.deliveryBlocksActivity.blockPositions.put(day, Integer.valueOf(count)).intValue() == 0) {
                    this.deliveryBlocksActivity.calendarView.addEvent(new Event(-3355444, ((DeliveryBlock) list.get(i)).getStartMs()));
                }
            }
        }
        if (this.deliveryBlocksActivity.dateSelected != null) {
            this.deliveryBlocksActivity.dateTextView.setText(this.deliveryBlocksActivity.monthFormat.format(this.deliveryBlocksActivity.dateSelected.toDate()));
        }
        // The progress indicator is hidden and the week view is told of the new date only after
        // all the data is in place.
        this.deliveryBlocksActivity.progressLoading.setVisibility(View.GONE);
        this.deliveryBlocksActivity.weekCalendarView.notifyDateChange();
    }
}
