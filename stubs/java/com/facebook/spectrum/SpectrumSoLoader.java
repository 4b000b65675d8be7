// Stand-in for Spectrum's SpectrumSoLoader (com.facebook.spectrum:spectrum-core 1.3.0 needs its native libraries, which do not load on the JVM).
package com.facebook.spectrum;

import android.content.Context;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The stand-in needs no native library; init only marks Spectrum as ready to be made.
 */
public class SpectrumSoLoader {
    private static final AtomicBoolean initialized = new AtomicBoolean();

    public static void init(Context context) {
        initialized.set(true);
    }

    static boolean isInitialized() {
        return initialized.get();
    }
}
