// Stand-in for Firebase Performance's TransportManager (com.google.firebase:firebase-perf, not served on Maven Central).
package com.google.firebase.perf.transport;

import android.content.Context;
import android.util.Log;

import com.google.android.datatransport.TransportFactory;
import com.google.firebase.FirebaseApp;
import com.google.firebase.inject.Provider;
import com.google.firebase.perf.application.AppStateMonitor;
import com.google.firebase.perf.config.ConfigResolver;
import com.google.firebase.perf.v1.ApplicationInfo;
import com.google.firebase.perf.v1.ApplicationProcessState;
import com.google.firebase.perf.v1.PerfMetric;
import com.google.firebase.perf.v1.TraceMetric;

import app.transport.LogTransport;
import app.transport.RateLimiter;
import app.transport.TransportEvent;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Sends performance metrics. s is the instance; b is the queue of events that initialisation
 * drains, c tells whether it is initialised, d is the Firebase app, g the transport factory, h the
 * transport, i the executor that logs, j the context, k the settings, l the rate limiter, m the app
 * state monitor, n the application info and o_3 the package name. There is no backend here:
 * metrics are written to logcat.
 */
public class TransportManager {
    private static final String TAG = "FirebasePerformance";
    public static final TransportManager s = new TransportManager();

    public final ConcurrentLinkedQueue<TransportEvent> b = new ConcurrentLinkedQueue<>();
    public final AtomicBoolean c = new AtomicBoolean();
    public FirebaseApp d;
    public Provider<TransportFactory> g;
    public LogTransport h;
    public final ExecutorService i = Executors.newSingleThreadExecutor();
    public Context j;
    public ConfigResolver k;
    public RateLimiter l;
    public AppStateMonitor m;
    public ApplicationInfo.Builder n;
    public String o_3;

    /** Logs a trace on the executor. */
    public void log(TraceMetric traceMetric, ApplicationProcessState state) {
        i.execute(() -> d(PerfMetric.newBuilder().setTraceMetric(traceMetric), state));
    }

    /** Writes the metric to logcat, with the trace name when it is a trace. */
    public void d(PerfMetric.Builder metric, ApplicationProcessState state) {
        // Unlike the SDK, which holds metrics in b until c is set and then rate-limits them
        // through l and sends them, this never reads c, b or l, so every metric is written to
        // logcat at once.
        String kind = metric.traceMetric != null ? "trace " + metric.traceMetric.name
                : metric.networkRequestMetric != null ? "network request" : "gauge";
        Log.d(TAG, "Metric (" + state + "): " + kind);
    }
}
