/*
 * Shared formatting helper for the Android loggers.
 */
package app.logging;

import org.altbeacon.beacon.logging.Logger;

public abstract class FormattingLogger implements Logger {
    public String format(final String message, final Object... params) {
        // With no params the message is returned untouched, so a literal such as "100%" is never
        // parsed as a pattern.
        if (params.length == 0) {
            return message;
        }
        return String.format(message, params);
    }
}
