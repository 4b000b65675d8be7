/*
 * Called with a collected log file; stops the app's progress indicator, then opens a feedback
 * email with the log attached to the stored recipient. The email opens only if the activity is
 * still in the foreground.
 */
package app.ui.handlers2;

import com.galvoria.client.controllers.BringgApp;
import com.galvoria.client.ui.activities.ForegroundAwareActivity;
import com.galvoria.client.util.Utils;

import evlaria.logging.db.LogFile;
import evlaria.logging.db.LogFileCallback;

public final class SendForegroundLogCallback implements LogFileCallback {
    public final BringgApp app;
    public final ForegroundAwareActivity activity;
    public final String recipient;
    public final String subject;
    public final String body;

    public SendForegroundLogCallback(BringgApp bringgApp, ForegroundAwareActivity foregroundAwareActivity, String recipient, String subject, String body) {
        this.app = bringgApp;
        this.activity = foregroundAwareActivity;
        this.recipient = recipient;
        this.subject = subject;
        this.body = body;
    }

    @Override
    public final void onResult(LogFile logFile) {
        // Stopped before any check so progress ends even when no email is sent.
        app.stopProgress();
        // A null file, a null activity or a background activity sends nothing; true is passed
        // where SendLogCallback passes false.
        if (logFile != null && activity != null && activity.isInForeground()) {
            Utils.sendFeedbackEmail(activity, recipient, subject, body, logFile.getUri(), true, app.isLoggedIn());
        }
    }
}
