// Stand-in for Firebase Performance's AppStartTrace (com.google.firebase:firebase-perf, not served on Maven Central).
package com.google.firebase.perf.metrics;

import com.google.firebase.perf.session.PerfSession;
import com.google.firebase.perf.transport.TransportManager;
import com.google.firebase.perf.util.Timer;

/**
 * The app start trace: m is the running instance, b the transport it logs to, f to i the times
 * of process start, onCreate, onStart and onResume, j the session it belongs to.
 */
public class AppStartTrace {
    public static AppStartTrace m;
    public TransportManager b;
    public Timer f, g, h, i;
    public PerfSession j;
}
