// Stand-in for Firebase Performance's PerfSession (v1 protocol) (com.google.firebase:firebase-perf, not served on Maven Central).
package com.google.firebase.perf.v1;

/**
 * A session as carried in a metric.
 */
public final class PerfSession {
    public final String sessionId;

    public PerfSession(String sessionId) {
        this.sessionId = sessionId;
    }
}
