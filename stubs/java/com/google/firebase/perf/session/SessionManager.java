// Stand-in for Firebase Performance's SessionManager (com.google.firebase:firebase-perf, not served on Maven Central).
package com.google.firebase.perf.session;

import android.content.Context;

/**
 * Holds the application context and the current session.
 */
public class SessionManager {
    public Context appContext;
    public PerfSession perfSession;

    /** Takes the application context and the session it was given with. */
    public static void a(SessionManager manager, Context context, PerfSession perfSession) {
        manager.appContext = context;
        manager.perfSession = perfSession;
    }
}
