// Stand-in for Firebase Performance's PerfSession (com.google.firebase:firebase-perf, not served on Maven Central).
package com.google.firebase.perf.session;

import java.util.List;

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

    /** The sessions as carried in a metric, in list order; null for an empty list. */
    public static com.google.firebase.perf.v1.PerfSession[] buildAndSort(List<PerfSession> sessions) {
        if (sessions.isEmpty()) {
            return null;
        }
        // The SDK moves the first verbose session to the front; this PerfSession has no verbose
        // flag, so nothing moves.
        com.google.firebase.perf.v1.PerfSession[] built = new com.google.firebase.perf.v1.PerfSession[sessions.size()];
        for (int i = 0; i < built.length; i++) {
            built[i] = sessions.get(i).build();
        }
        return built;
    }
}
