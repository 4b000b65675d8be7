/*
 * Immutable log record stamped with the wall-clock time of its creation; getColor and toString
 * turn it into the colour and the text of a displayed line.
 */
package com.galvoria.client.ui.activities.debug.logs;

import android.graphics.Color;

import androidx.annotation.NonNull;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One line of the debug log screen: when it was logged, its level, tag and message. The colour
 * follows the level.
 */
public class LogEntry {

    public enum Level { DEBUG, INFO, WARN, ERROR }

    public final long time;
    @NonNull public final Level level;
    @NonNull public final String title;
    @NonNull public final String message;

    public LogEntry(@NonNull Level level, @NonNull String title, @NonNull String message) {
        // The time is taken at construction, so it marks when the entry was built, not when it is
        // shown.
        this.time = System.currentTimeMillis();
        this.level = level;
        this.title = title;
        this.message = message;
    }

    @NonNull
    public String getTitle() {
        return title;
    }

    public int getColor() {
        switch (level) {
            case ERROR:
                return Color.RED;
            case WARN:
                return Color.rgb(0xFB, 0x8C, 0x00);
            case INFO:
                return Color.BLACK;
            default:
                // DEBUG is the only level that reaches the default branch, so it is drawn grey.
                return Color.GRAY;
        }
    }

    @NonNull
    @Override
    public String toString() {
        // Example: a WARN entry with tag "Net" created at 14:03:07.125 prints as "14:03:07.125
        // W/Net: msg"; Locale.US keeps the digits Latin on any device.
        return new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(new Date(time)) + " " + level.name().charAt(0) + "/" + title + ": " + message;
    }
}
