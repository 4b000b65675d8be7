/*
 * Called with a collected log file; stops the app's progress indicator and opens a feedback email
 * to a fixed recipient. The log is attached when one was produced.
 */
package app.ui.handlers2;

import android.app.Activity;

import com.galvoria.client.controllers.BringgApp;
import com.galvoria.client.util.Utils;

import evlaria.logging.db.LogFile;
import evlaria.logging.db.LogFileCallback;

public final class SendLogCallback implements LogFileCallback {
    public final BringgApp app;
    public final Activity activity;
    public final String subject;
    public final String body;

    public SendLogCallback(BringgApp bringgApp, Activity activity, String subject, String body) {
        this.app = bringgApp;
        this.activity = activity;
        this.subject = subject;
        this.body = body;
    }

    @Override
    public final void onResult(LogFile logFile) {
        app.stopProgress();
        // A null log file still opens the email with a null attachment uri, and no foreground
        // check is made.
        Utils.sendFeedbackEmail(activity, "android-feedback@vendor.example", subject, body, logFile == null ? null : logFile.getUri(), false, app.isLoggedIn());
    }
}
