// Stand-in for Spectrum's SpectrumLogcatLogger (com.facebook.spectrum:spectrum-core 1.3.0 needs its native libraries, which do not load on the JVM).
package com.facebook.spectrum.logging;

import android.util.Log;

/**
 * Writes Spectrum's messages to logcat at the given priority (e.g. Log.INFO).
 */
public class SpectrumLogcatLogger {
    private final int priority;

    public SpectrumLogcatLogger(int priority) {
        this.priority = priority;
    }

    public void log(String message) {
        Log.println(priority, "Spectrum", message);
    }
}
