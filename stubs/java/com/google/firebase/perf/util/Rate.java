// Stand-in for Firebase Performance's Rate (com.google.firebase:firebase-perf, not served on Maven Central).
package com.google.firebase.perf.util;

import java.util.concurrent.TimeUnit;

/**
 * A rate: tokens per time span.
 */
public class Rate {
    public final long tokens;
    public final long time;
    public final TimeUnit unit;

    public Rate(long tokens, long time, TimeUnit unit) {
        this.tokens = tokens;
        this.time = time;
        this.unit = unit;
    }
}
