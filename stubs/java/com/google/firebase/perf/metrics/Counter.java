// Stand-in for Firebase Performance's Counter (com.google.firebase:firebase-perf, not served on Maven Central).
package com.google.firebase.perf.metrics;

import java.util.concurrent.atomic.AtomicLong;

/**
 * A named count kept by a trace: a is the name, a() the count.
 */
public class Counter {
    public final String a;
    private final AtomicLong count = new AtomicLong();

    public Counter(String name) {
        a = name;
    }

    public long a() {
        return count.get();
    }
}
