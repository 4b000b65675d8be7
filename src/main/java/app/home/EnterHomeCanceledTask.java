/*
 * Logs a cancelled enter-home event to the home map, with the event's source, the report flag and
 * the elapsed algorithm time.
 */
package app.home;

import com.galvoria.client.ui.activities.debug.HomeMapActivity;

import evlaria.location.home.EnterHomeFallbackEventItem;

import java.util.Objects;

public final class EnterHomeCanceledTask implements Runnable
{
    public final HomeMapActivity activity;
    public final EnterHomeFallbackEventItem eventItem;
    public final boolean shouldReport;
    public final long elapsedMs;

    public EnterHomeCanceledTask(final HomeMapActivity activity, final EnterHomeFallbackEventItem eventItem, final boolean report, final long elapsedMs) {
        this.activity = activity;
        this.eventItem = eventItem;
        this.shouldReport = report;
        this.elapsedMs = elapsedMs;
    }

    @Override
    public final void run() {
        // A null activity throws NullPointerException here, before eventItem is read or anything
        // is logged.
        Objects.requireNonNull(activity);
        activity.log("onEnterHomeCanceled - source=" + eventItem.getSource() + ", shouldReport=" + shouldReport + ", totalAlgorithmRunTs=" + elapsedMs);
    }
}
