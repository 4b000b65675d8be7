/*
 * A static helper only; the private constructor blocks instances.
 */
package logging;

import evlaria.logging.BringgLog;
import evlaria.util.Utils;

/**
 * Logs an error under a tag: the message started in the builder, followed by the stack trace.
 */
public final class ErrorLogger {
    private ErrorLogger() {
    }

    public static void log(Throwable error, StringBuilder message, String tag) {
        // The trace is appended to the caller's builder, so that builder holds the full text
        // afterwards.
        BringgLog.error(tag, message.append(Utils.stackTraceToString(error)).toString());
    }
}
