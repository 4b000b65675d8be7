/*
 * Works as a java.util.logging Handler that forwards each record to BringgLog. It first checks
 * whether the record has a throwable and then checks the level to pick the call. reset installs
 * one handler as the root logger's only handler, so the records of every logger that passes them
 * up to the root reach it.
 */
package evlaria.util;

import androidx.annotation.NonNull;

import evlaria.logging.BringgLog;

import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * Routes java.util.logging records (e.g. of the socket library) into BringgLog.
 */
public class AndroidLoggingHandler extends Handler {

    /**
     * Makes the given handler the only handler of the root logger.
     */
    public static void reset(@NonNull Handler rootHandler) {
        Logger rootLogger = LogManager.getLogManager().getLogger("");
        for (Handler handler : rootLogger.getHandlers()) {
            rootLogger.removeHandler(handler);
        }
        rootLogger.addHandler(rootHandler);
    }

    @Override
    public void publish(LogRecord record) {
        // Uses the raw message; the record's parameters are not filled in, so a message containing
        // {0} is passed on as written.
        String tag = record.getLoggerName() != null ? record.getLoggerName() : "java.util.logging";
        String message = record.getMessage() != null ? record.getMessage() : "";
        // A throwable takes precedence over the level: even a FINE record that carries one goes to
        // nonFatal.
        if (record.getThrown() != null) {
            BringgLog.nonFatal(tag, message, record.getThrown());
        } else if (record.getLevel().intValue() >= Level.SEVERE.intValue()) {
            BringgLog.error(tag, message);
        } else if (record.getLevel().intValue() >= Level.WARNING.intValue()) {
            BringgLog.warn(tag, message);
        } else {
            BringgLog.debug(tag, message);
        }
    }

    @Override
    public void flush() {
    }

    @Override
    public void close() {
    }
}
