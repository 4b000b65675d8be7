/*
 * Refreshes the home map after one of two collections changes, chosen by kind. Kind 0 applies the
 * connected beacon detectors, any other kind hands task geofences to a DispatchRunnable, and both
 * then pass a labelled TaggedTask to the UI thread.
 */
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
        switch (this.kind) {
            case 0: {
                // updateBeaconDetectors runs on the calling thread; only the tagged task goes
                // through runOnUiThread.
                activity.updateBeaconDetectors(items);
                activity.runOnUiThread(new TaggedTask(activity, "connected detectors changed"));
                return;
            }
            default: {
                Objects.requireNonNull(activity);
                final BringgApp app = BringgApp.getInstance();
                // Queued in this order, so the dispatch work runs before the tag.
                activity.runOnUiThread(new DispatchRunnable(activity, items, app));
                activity.runOnUiThread(new TaggedTask(activity, "task geofences changed"));
                return;
            }
        }
    }
}
