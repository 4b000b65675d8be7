package app.logging;

import android.util.Log;

/**
 * Logger that only writes errors and warnings to the logcat. All other log levels are ignored.
 */
public final class AndroidErrorWarnLogger extends FormattingLogger {

    @Override
    public void e(final String tag, final String message, final Object... params) {
        // Errors reach logcat.
        Log.e(tag, format(message, params));
    }


    @Override
    public void e(final Throwable t, final String tag, final String message, final Object... params) {
        // The throwable is passed separately, so its stack trace follows the message.
        Log.e(tag, format(message, params), t);
    }



    @Override
    public void w(final String tag, final String message, final Object... params) {
        // Formatting runs first, so a pattern that does not match its params throws here before
        // anything is written.
        Log.w(tag, format(message, params));
    }



    @Override
    public void w(final Throwable t, final String tag, final String message, final Object... params) {
        Log.w(tag, format(message, params), t);
    }

    @Override
    public void d(final String tag, final String message, final Object... params) {
        // Ignored.
    }

    @Override
    public void d(final Throwable t, final String tag, final String message, final Object... params) {
        // Ignored.
    }

    /**
     * Info is dropped without formatting, so a malformed info pattern never throws here, unlike
     * the warning methods.
     */
    @Override
    public void i(final String tag, final String message, final Object... params) {
        // Ignored.
    }

    @Override
    public void i(final Throwable t, final String tag, final String message, final Object... params) {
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
