// Stand-in for Firebase Performance's Constants (com.google.firebase:firebase-perf, not served on Maven Central).
package com.google.firebase.perf.util;

/**
 * Constants of the performance SDK.
 */
public final class Constants {

    private Constants() {
    }

    /**
     * Names of the app start trace and its stages.
     */
    public enum TraceNames {
        APP_START_TRACE_NAME("app_start"),
        ON_CREATE_TRACE_NAME("on_create"),
        ON_START_TRACE_NAME("on_start"),
        ON_RESUME_TRACE_NAME("on_resume");

        private final String traceName;

        TraceNames(String traceName) {
            this.traceName = traceName;
        }

        @Override
        public String toString() {
            return traceName;
        }
    }
}
