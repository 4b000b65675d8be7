/*
 * Emails the home map's collected log lines, one per line, to a fixed support address when the
 * menu item is tapped, with a subject stamped with the current time.
 */
package app.home;

import android.view.MenuItem;

import com.galvoria.client.controllers.BringgApp;
import com.galvoria.client.ui.activities.debug.HomeMapActivity;
import com.galvoria.client.util.Utils;

import evlaria.util.ext.DateExtensions;

public final class SendLogsClickListener implements MenuItem.OnMenuItemClickListener
{
    public final HomeMapActivity activity;

    @Override
    public final boolean onMenuItemClick(final MenuItem item) {
        final StringBuilder builder = new StringBuilder();
        for (final String value : activity.logLines) {
            builder.append(value);
            builder.append('\n');
        }
        Utils.sendSupportEmail(BringgApp.getInstance(), activity, "support@mail.example", "Home detection logs - " + DateExtensions.toLogDate(System.currentTimeMillis()), builder.toString());
        // Returning true marks the click as consumed, so no further handling runs for it.
        return true;
    }

    public SendLogsClickListener(final HomeMapActivity activity) {
        this.activity = activity;
    }
}
