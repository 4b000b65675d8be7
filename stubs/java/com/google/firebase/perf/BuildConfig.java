// Stand-in for Firebase Performance's BuildConfig (com.google.firebase:firebase-perf, not served on Maven Central).
package com.google.firebase.perf;

/**
 * Build constants of the performance SDK.
 */
public final class BuildConfig {
    /** Reported as the SDK version; names this stand-in. */
    public static final String FIREPERF_VERSION_NAME = "stand-in";

    private BuildConfig() {
    }
}
