package app.home;

import app.dispatch.TaggedTask;
import app.dispatch2.DispatchRunnable;

import com.galvoria.client.controllers.BringgApp;
import com.galvoria.client.ui.activities.debug.HomeMapActivity;

import java.util.Collection;
import java.util.Objects;

public final class DetectorUpdateTask implements Runnable
{
    public final Collection items;
    public final HomeMapActivity activity;
    public final int kind;

    public DetectorUpdateTask(final HomeMapActivity activity, final Collection items, final int kind) {
        this.kind = kind;
        this.activity = activity;
        this.items = items;
    }

    @Override
    public final void run() {
        // Kind 0 handles a change in the connected detectors. Any other value handles a change in
        // the task geofences.
        switch (this.kind) {
            case 0: {
                final HomeMapActivity ts = this.activity;
                final Collection collection = this.items;
                ts.updateBeaconDetectors(collection);
                // The update is done on the calling thread. Only the tagged notice goes through
                // the UI thread.
                ts.runOnUiThread(new TaggedTask(ts, "connected detectors changed"));
                return;
            }
            default: {
                final HomeMapActivity ts = this.activity;
                final Collection collection = this.items;
                Objects.requireNonNull(ts);
                final BringgApp instance = BringgApp.getInstance();
                // Both runnables are queued on the UI thread in this order, so the dispatch runs
                // before the notice.
                ts.runOnUiThread(new DispatchRunnable(ts, collection, instance));
                ts.runOnUiThread(new TaggedTask(ts, "task geofences changed"));
                return;
            }
        }
    }
}
