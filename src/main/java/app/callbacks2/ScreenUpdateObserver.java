/*
 * A second multi-owner LiveData observer: the chosen constructor sets kind, and onChanged casts
 * target and value to match. Kind 0 rebroadcasts pending task counts as a local intent, kind 1
 * shows or hides the floating pending inventory card, kind 2 stores and applies the drawer badge
 * state, and kind 3 hands a scan to the scan activity.
 */
package app.callbacks2;

import android.content.Intent;
import android.view.View;

import androidx.lifecycle.Observer;

import com.galvoria.client.controllers.BringgApp;
import com.galvoria.client.databinding.LayoutPendingFloatingInventoryBinding;
import com.galvoria.client.ui.activities.DrawerActivity;
import com.galvoria.client.ui.activities.ScanActivity;

import evlaria.models.scan.ScanData;
import evlaria.models.tasks.PendingTasksData;
import evlaria.util.event.Event;

import java.util.Collection;

public final class ScreenUpdateObserver implements Observer {

    public final int           kind;
    public final Object      target;

    public ScreenUpdateObserver(final BringgApp bringgApp) {
        kind = 0;
        this.target = bringgApp;
    }

    public ScreenUpdateObserver(LayoutPendingFloatingInventoryBinding binding) {
        kind = 1;
        this.target = binding;
    }

    public ScreenUpdateObserver(DrawerActivity drawerActivity) {
        kind = 2;
        this.target = drawerActivity;
    }

    public ScreenUpdateObserver(ScanActivity scanActivity) {
        kind = 3;
        this.target = scanActivity;
    }

    @Override
    public final void onChanged(Object o) {
        switch (kind) {
            case 0:
                final BringgApp bringgApp   = (BringgApp)   target;
                final PendingTasksData data = (PendingTasksData) o;
                // Nothing is broadcast for null data or when hasData is false, so receivers of
                // "pending_tasks_data" get only populated counts.
                if(data != null && data.hasData()) bringgApp.sendLocalAppBroadcast(new Intent("pending_tasks_data")
                        .putExtra("being_prepared", data.getBeingPrepared())
                        .putExtra("ready", data.getReady())
                        .putExtra("drivers_in_queue", data.getDriversInQueue()));
                break;
            case 1:
                final LayoutPendingFloatingInventoryBinding binding     = (LayoutPendingFloatingInventoryBinding) target;
                final Collection<Long>                      collection  = (Collection<Long>) o;
                // An empty id collection hides the card with GONE, which also removes it from
                // layout; any id at all makes it visible.
                binding.pendingFloatingInventoryCard.setVisibility(collection.isEmpty() ? View.GONE : View.VISIBLE);
                break;
            case 2:
                final DrawerActivity    drawerActivity = (DrawerActivity) target;
                // The flag is kept on the activity even while badgeDrawable is null, and the
                // drawable is updated only when present. A null emitted value would throw
                // NullPointerException on unboxing.
                drawerActivity.badgeEnabled            = (boolean) o;
                if(drawerActivity.badgeDrawable != null) drawerActivity.badgeDrawable.setEnabled(drawerActivity.badgeEnabled);
                break;
            case 3:
                final ScanActivity  scanActivity = (ScanActivity) target;
                final Event<ScanData> event      = (Event<ScanData>) o;
                // A null from getContentIfNotHandled skips the scan. Otherwise the scan string and
                // manual flag go to handleScan with 0 as the last argument.
                final ScanData  scanData         = event.getContentIfNotHandled();
                if(scanData != null) scanActivity.handleScan(scanData.getScanString(), scanData.isManual(), 0);
                break;
        }
    }
}
