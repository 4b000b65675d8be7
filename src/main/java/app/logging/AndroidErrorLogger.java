/*
 * Each level goes through the inherited format. Only e hands the result, and the throwable if one
 * is given, to Log.e. The i and w levels still format, so a pattern that does not match its params
 * throws at those levels too. The d and v levels skip formatting entirely.
 */
package app.logging;

import android.util.Log;

/**
 * Logger that only writes errors to the logcat. Info and warning messages are formatted but not
 * written; all other log levels are ignored.
 */
public final class AndroidErrorLogger extends FormattingLogger {

    @Override
    public void e(final String tag, final String message, final Object... params) {
        Log.e(tag, format(message, params));
    }

    @Override
    public void e(final Throwable t, final String tag, final String message, final Object... params) {
        Log.e(tag, format(message, params), t);
    }

    @Override
    public void i(final String tag, final String message, final Object... params) {
        // The formatted text is discarded; formatting still runs.
        format(message, params);
    }

    @Override
    public void i(final Throwable t, final String tag, final String message, final Object... params) {
        // The throwable is neither formatted nor written.
        format(message, params);
    }

    @Override
    public void w(final String tag, final String message, final Object... params) {
        // Warnings are dropped here, unlike in the error-and-warn logger.
        format(message, params);
    }

    @Override
    public void w(final Throwable t, final String tag, final String message, final Object... params) {
        format(message, params);
    }

    @Override
    public void d(final String tag, final String message, final Object... params) {
        // Ignored.
    }

    @Override
    public void d(final Throwable t, final String tag, final String message, final Object... params) {
        // Ignored.
    }

    @Override
    public void v(final String tag, final String message, final Object... params) {
        // Ignored.
    }

    @Override
    public void v(final Throwable t, final String tag, final String message, final Object... params) {
        // Ignored.
    }

}
