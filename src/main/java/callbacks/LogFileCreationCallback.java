/*
 * Wraps another log-file callback. A non-null file is first sent through the app's SDK client,
 * then the wrapped callback receives the same value, so it hears of a null result too.
 */
package callbacks;

import com.galvoria.client.controllers.BringgApp;

import evlaria.logging.db.LogFile;
import evlaria.logging.db.LogFileCallback;

/**
 * Sends a created log file through the SDK, then hands the result to the caller's callback, if any.
 */
public final class LogFileCreationCallback implements LogFileCallback {
    public final BringgApp app;
    public final LogFileCallback callback;

    public LogFileCreationCallback(BringgApp app, LogFileCallback callback) {
        this.app = app;
        this.callback = callback;
    }

    @Override
    public final void onResult(LogFile logFile) {
        if (logFile != null) {
            app.getSDKClientInstance().sendLogs(logFile);
        }
        if (callback != null) {
            callback.onResult(logFile);
        }
    }
}
