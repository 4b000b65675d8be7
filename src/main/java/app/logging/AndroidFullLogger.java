/*
 * Unlike the error-only logger, d and v also run format. A pattern that does not match its params
 * therefore throws at every level. Throwables reach logcat only through e.
 */
package app.logging;

import android.util.Log;

/**
 * Logger that formats messages at every log level but only writes errors to the logcat.
 */
public final class AndroidFullLogger extends FormattingLogger {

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
        // The result is discarded; only formatting side effects and exceptions remain.
        format(message, params);
    }

    @Override
    public void i(final Throwable t, final String tag, final String message, final Object... params) {
        format(message, params);
    }

    @Override
    public void w(final String tag, final String message, final Object... params) {
        format(message, params);
    }

    @Override
    public void w(final Throwable t, final String tag, final String message, final Object... params) {
        format(message, params);
    }

    @Override
    public void d(final String tag, final String message, final Object... params) {
        // Debug messages are formatted even though nothing is written.
        format(message, params);
    }

    @Override
    public void d(final Throwable t, final String tag, final String message, final Object... params) {
        format(message, params);
    }

    @Override
    public void v(final String tag, final String message, final Object... params) {
        format(message, params);
    }

    @Override
    public void v(final Throwable t, final String tag, final String message, final Object... params) {
        // The throwable is ignored at this level.
        format(message, params);
    }

}
