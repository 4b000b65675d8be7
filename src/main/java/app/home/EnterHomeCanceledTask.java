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
        final HomeMapActivity ts = this.activity;
        final EnterHomeFallbackEventItem enterHomeFallbackEventItem = this.eventItem;
        final boolean report = this.shouldReport;
        final long elapsed = this.elapsedMs;
        Objects.requireNonNull(ts);
        // Only logs the event. It does not change the home state.
        ts.log("onEnterHomeCanceled - source=" + enterHomeFallbackEventItem.getSource() + ", shouldReport=" + report + ", totalAlgorithmRunTs=" + elapsed);
    }
}
