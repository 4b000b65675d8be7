// Stand-in for Firebase Performance's Trace (com.google.firebase:firebase-perf, not served on Maven Central).
package com.google.firebase.perf.metrics;

import com.google.firebase.perf.session.PerfSession;
import com.google.firebase.perf.util.Timer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A custom trace: d is its name, e its counters by name, g the sessions it ran in (lock on g to
 * read it), h its subtraces, k and l its start and end times.
 */
public class Trace {
    public String d;
    public final Map<String, Counter> e = new ConcurrentHashMap<>();
    public final List<PerfSession> g = Collections.synchronizedList(new ArrayList<>());
    public final List<Trace> h = Collections.synchronizedList(new ArrayList<>());
    public Timer k, l;
    private final Map<String, String> attributes = new ConcurrentHashMap<>();

    /** A copy of the custom attributes. */
    public Map<String, String> getAttributes() {
        return new HashMap<>(attributes);
    }
}
