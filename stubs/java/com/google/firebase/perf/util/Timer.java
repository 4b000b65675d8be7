// Stand-in for Firebase Performance's Timer (com.google.firebase:firebase-perf, not served on Maven Central).
package com.google.firebase.perf.util;

/**
 * A point in time: wall-clock microseconds for reporting, a monotonic clock for durations.
 */
public class Timer {
    private final long wallMicros = System.currentTimeMillis() * 1000;
    private final long nanos = System.nanoTime();

    public long getMicros() {
        return wallMicros;
    }

    /** Microseconds from this point to end. */
    public long getDurationMicros(Timer end) {
        return (end.nanos - nanos) / 1000;
    }
}
