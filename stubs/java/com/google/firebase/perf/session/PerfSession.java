// Stand-in for Firebase Performance's PerfSession (com.google.firebase:firebase-perf, not served on Maven Central).
package com.google.firebase.perf.session;

/**
 * One performance session, identified by its id.
 */
public class PerfSession {
    private final String sessionId;

    public PerfSession(String sessionId) {
        this.sessionId = sessionId;
    }

    /** The session as carried in a metric. */
    public com.google.firebase.perf.v1.PerfSession build() {
        return new com.google.firebase.perf.v1.PerfSession(sessionId);
    }
}
